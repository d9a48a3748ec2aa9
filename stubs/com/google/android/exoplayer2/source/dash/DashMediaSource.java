// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a DASH source: loads the manifest with the manifest parser (reloading a dynamic one every
// minimumUpdatePeriod), makes a timeline of its periods, and periods whose track groups are the
// adaptation sets; it loads no segments: not a player.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultPositionProvider;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.FixedTracksMediaPeriod;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.CmcdConfiguration;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.RetryCounter;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;

public final class DashMediaSource extends BaseMediaSource {

  public static final class Factory implements MediaSourceFactory {
    private final DashChunkSource.Factory chunkSourceFactory;
    private final DataSource.Factory manifestDataSourceFactory;
    private final boolean keepPlaybackPosition;
    private final long timesyncSafetyMs;
    @Nullable private ParsingLoadable.Parser<? extends DashManifest> manifestParser;
    private RetryCounter manifestRetryCounter = RetryCounter.DEFAULT_VOD;
    private RetryCounter segmentsRetryCounter = RetryCounter.DEFAULT_VOD;
    @Nullable private Object tag;
    @Nullable private CmcdConfiguration cmcdConfiguration;
    @Nullable private SourceErrorListener sourceErrorListener;
    @Nullable private InternalSourceSelector.Factory sourceSelectorFactory;
    @Nullable private DefaultPositionProvider defaultPositionProvider;
    private long livePresentationDelayMs = -1;
    @Nullable private UtcTimingElement customUtcTimingElement;
    private boolean forceCustomUtcTimingElement;
    private long notifyManifestIntervalMs;
    private boolean clipPeriods;
    private boolean forceInStreamDrmInitData;
    private boolean groupTrickPlayAdaptations;
    private boolean enableWorkaroundEveryVideoFrameIsSyncFrame;
    private long windowStartPositionOverride = C.TIME_UNSET;
    private DrmSessionManager<?> videoDrmSessionManager = DrmSessionManager.getDummyDrmSessionManager();
    private DrmSessionManager<?> audioDrmSessionManager = DrmSessionManager.getDummyDrmSessionManager();

    public Factory(DashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory,
        boolean keepPlaybackPosition, long timesyncSafetyMs) {
      this.chunkSourceFactory = chunkSourceFactory;
      this.manifestDataSourceFactory = manifestDataSourceFactory;
      this.keepPlaybackPosition = keepPlaybackPosition;
      this.timesyncSafetyMs = timesyncSafetyMs;
    }

    public Factory setManifestParser(ParsingLoadable.Parser<? extends DashManifest> parser) { this.manifestParser = parser; return this; }
    public Factory setManifestRetryCounter(RetryCounter counter) { this.manifestRetryCounter = counter; return this; }
    public Factory setSegmentsRetryCounter(RetryCounter counter) { this.segmentsRetryCounter = counter; return this; }
    public Factory setTag(@Nullable Object tag) { this.tag = tag; return this; }
    public Factory setSourceErrorListener(@Nullable SourceErrorListener listener) { this.sourceErrorListener = listener; return this; }
    public Factory setSourceSelectorFactory(@Nullable InternalSourceSelector.Factory factory) { this.sourceSelectorFactory = factory; return this; }
    public Factory setLivePresentationDelayMs(long delayMs) { this.livePresentationDelayMs = delayMs; return this; }
    public Factory setCustomUTCTimingElement(UtcTimingElement element, boolean force) {
      this.customUtcTimingElement = element;
      this.forceCustomUtcTimingElement = force;
      return this;
    }
    public Factory setNotifyManifestIntervalMs(long intervalMs) { this.notifyManifestIntervalMs = intervalMs; return this; }
    public Factory setClipPeriods(boolean clipPeriods) { this.clipPeriods = clipPeriods; return this; }
    public Factory setForceInStreamDrmInitData(boolean force) { this.forceInStreamDrmInitData = force; return this; }
    public Factory setGroupTrickPlayAdaptations(boolean group) { this.groupTrickPlayAdaptations = group; return this; }
    public Factory setEnableWorkaroundEveryVideoFrameIsSyncFrame(boolean enable) { this.enableWorkaroundEveryVideoFrameIsSyncFrame = enable; return this; }
    public Factory setWindowStartPositionOverride(long positionUs) { this.windowStartPositionOverride = positionUs; return this; }
    public Factory setVideoDrmSessionManager(@Nullable DrmSessionManager<?> manager) {
      this.videoDrmSessionManager = manager != null ? manager : DrmSessionManager.getDummyDrmSessionManager();
      return this;
    }
    public Factory setAudioDrmSessionManager(@Nullable DrmSessionManager<?> manager) {
      this.audioDrmSessionManager = manager != null ? manager : DrmSessionManager.getDummyDrmSessionManager();
      return this;
    }
    @Override public Factory setDrmSessionManager(@Nullable DrmSessionManager<?> manager) {
      setVideoDrmSessionManager(manager);
      return setAudioDrmSessionManager(manager);
    }
    @Override public Factory setInitialPositionProvider(@Nullable DefaultPositionProvider provider) { this.defaultPositionProvider = provider; return this; }
    @Override public Factory setCmcdConfiguration(CmcdConfiguration cmcdConfiguration) { this.cmcdConfiguration = cmcdConfiguration; return this; }
    @Override public int[] getSupportedTypes() { return new int[] {C.TYPE_DASH}; }

    @Override public DashMediaSource createMediaSource(Uri uri) { return createMediaSource(uri, 0); }

    /** Fork: maxCue is the longest subtitle cue duration kept, in us. */
    public DashMediaSource createMediaSource(Uri uri, long maxCue) {
      // Without a parser this stub throws, while ExoPlayer's DASH factory falls back to a new
      // DashManifestParser.
      if (manifestParser == null) throw new IllegalStateException("No manifest parser set");
      return new DashMediaSource(this, uri);
    }
  }

  private final Factory f;
  private final Uri manifestUri;
  private final Timeline.Window scratchWindow = new Timeline.Window();
  @Nullable private Loader loader;
  @Nullable private Handler handler;
  @Nullable private DashManifest manifest;
  @Nullable private IOException manifestError;
  private boolean defaultPositionResolved;
  private long providedDefaultPositionUs = C.TIME_UNSET;
  private final Runnable reload = this::startLoadingManifest;

  private DashMediaSource(Factory factory, Uri manifestUri) {
    this.f = factory;
    this.manifestUri = manifestUri;
  }

  @Nullable @Override public Object getTag() { return f.tag; }

  @Override
  protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
    handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    loader = new Loader("Loader:DashMediaSource");
    f.videoDrmSessionManager.prepare();
    f.audioDrmSessionManager.prepare();
    startLoadingManifest();
  }

  private void startLoadingManifest() {
    if (loader == null) return;
    ParsingLoadable<DashManifest> loadable = new ParsingLoadable<>(f.manifestDataSourceFactory.createDataSource(),
        manifestUri, C.DATA_TYPE_MANIFEST, f.manifestParser);
    long start = loader.startLoading(loadable, new Loader.Callback<ParsingLoadable<DashManifest>>() {
      @Override
      public void onLoadCompleted(ParsingLoadable<DashManifest> l, long elapsedMs, long durationMs, RetryCounter counter) {
        createEventDispatcher(null).loadCompleted(l.dataSpec, l.dataSpec.uri, java.util.Collections.emptyMap(),
            C.DATA_TYPE_MANIFEST, elapsedMs, durationMs, l.bytesLoaded());
        onManifestLoaded(l.getResult());
      }

      @Override
      public void onLoadCanceled(ParsingLoadable<DashManifest> l, long elapsedMs, long durationMs, boolean released, RetryCounter counter) {}

      @Override
      public Loader.LoadErrorAction onLoadError(ParsingLoadable<DashManifest> l, long elapsedMs, long durationMs, IOException error, RetryCounter counter) {
        createEventDispatcher(null).loadError(l.dataSpec, l.dataSpec.uri, java.util.Collections.emptyMap(),
            C.DATA_TYPE_MANIFEST, elapsedMs, durationMs, l.bytesLoaded(), error, false);
        if (counter.getRetries() < counter.maxRetries) return Loader.RETRY;
        manifestError = error;
        return Loader.DONT_RETRY;
      }
    }, f.manifestRetryCounter);
    createEventDispatcher(null).loadStarted(loadable.dataSpec, C.DATA_TYPE_MANIFEST, start);
  }

  private void onManifestLoaded(DashManifest newManifest) {
    this.manifest = newManifest;
    // The timeline is built straight from the manifest, while ExoPlayer's DASH source first
    // resolves a dynamic manifest's UTC timing element and computes the live window against that
    // clock.
    DashTimeline timeline = new DashTimeline(newManifest, f.tag, C.TIME_UNSET);
    if (!defaultPositionResolved && f.defaultPositionProvider != null) {
      providedDefaultPositionUs = f.defaultPositionProvider.getDefaultPosition(timeline);
      defaultPositionResolved = true;
    }
    long startUs = providedDefaultPositionUs != C.TIME_UNSET ? providedDefaultPositionUs : f.windowStartPositionOverride;
    refreshSourceInfo(startUs == C.TIME_UNSET ? timeline : new DashTimeline(newManifest, f.tag, startUs));
    // A dynamic manifest whose minimum update period is 0 is never reloaded here, while
    // ExoPlayer's DASH source reloads it every 5 seconds, and there the delay runs from the start
    // of the last load rather than from its completion.
    if (newManifest.dynamic && newManifest.minUpdatePeriodMs > 0 && handler != null) {
      handler.postDelayed(reload, newManifest.minUpdatePeriodMs);
    }
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    if (manifestError != null) throw manifestError;
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    // The period uid is used directly as the index into the current manifest, while ExoPlayer's
    // DASH source subtracts a first-period id so that uids stay stable when a reloaded live
    // manifest drops its oldest periods.
    int index = (Integer) id.periodUid;
    com.google.android.exoplayer2.source.dash.manifest.Period period = manifest.getPeriod(index);
    // One group per adaptation set, in manifest order, while ExoPlayer's DASH period also adds
    // groups for event message and embedded caption tracks and can merge adaptation sets marked as
    // switchable.
    TrackGroup[] groups = new TrackGroup[period.adaptationSets.size()];
    for (int i = 0; i < groups.length; i++) {
      AdaptationSet set = period.adaptationSets.get(i);
      Format[] formats = new Format[set.representations.size()];
      for (int j = 0; j < formats.length; j++) formats[j] = set.representations.get(j).format;
      groups[i] = new TrackGroup(formats);
    }
    return new FixedTracksMediaPeriod(new TrackGroupArray(groups), manifest, f.videoDrmSessionManager, f.audioDrmSessionManager);
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    ((FixedTracksMediaPeriod) mediaPeriod).release();
  }

  @Override
  protected void releaseSourceInternal() {
    if (handler != null) handler.removeCallbacks(reload);
    if (loader != null) loader.release();
    loader = null;
    manifest = null;
    manifestError = null;
    f.videoDrmSessionManager.release();
    f.audioDrmSessionManager.release();
  }

  /** One window over all periods of the manifest; period uids are the period indices. */
  private static final class DashTimeline extends Timeline {
    private final DashManifest manifest;
    @Nullable private final Object tag;
    private final long defaultStartUs;

    DashTimeline(DashManifest manifest, @Nullable Object tag, long defaultStartUs) {
      this.manifest = manifest;
      this.tag = tag;
      this.defaultStartUs = defaultStartUs;
    }

    private long durationUs() {
      long total = 0;
      for (int i = 0; i < manifest.getPeriodCount(); i++) {
        long d = manifest.getPeriodDurationUs(i);
        if (d == C.TIME_UNSET) return C.TIME_UNSET;
        total += d;
      }
      return total;
    }

    @Override public int getWindowCount() { return 1; }

    @Override
    public Window getWindow(int windowIndex, Window window, long projectionUs) {
      // One unset period duration leaves the whole window unset, so a live manifest whose last
      // period is open gets default position 0 here, while ExoPlayer's DASH timeline sizes a live
      // window from the clock and the time-shift buffer depth.
      long durationUs = durationUs();
      long defaultUs = defaultStartUs != C.TIME_UNSET ? defaultStartUs
          : manifest.dynamic && durationUs != C.TIME_UNSET ? Math.max(0, durationUs - C.msToUs(manifest.suggestedPresentationDelayMs)) : 0;
      return window.set(tag, manifest, manifest.availabilityStartTimeMs, manifest.availabilityStartTimeMs, true,
          manifest.dynamic, manifest.dynamic, defaultUs, durationUs, 0, manifest.getPeriodCount() - 1, 0);
    }

    @Override public int getPeriodCount() { return manifest.getPeriodCount(); }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
      com.google.android.exoplayer2.source.dash.manifest.Period p = manifest.getPeriod(periodIndex);
      long offsetUs = C.msToUs(p.startMs - manifest.getPeriod(0).startMs);
      return period.set(setIds ? p.id : null, setIds ? periodIndex : null, 0, manifest.getPeriodDurationUs(periodIndex), offsetUs);
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
      // A negative Integer uid comes back unchanged here, while ExoPlayer's DASH timeline returns
      // C.INDEX_UNSET for any index below 0.
      return uid instanceof Integer && (Integer) uid < manifest.getPeriodCount() ? (Integer) uid : C.INDEX_UNSET;
    }

    @Override public Object getUidOfPeriod(int periodIndex) { return periodIndex; }
  }
}
