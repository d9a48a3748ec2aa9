// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: an HLS source: its playlist tracker loads the playlists and each refresh of the media playlist
// makes the timeline (live windows start near the live edge as the fork's settings say); its period
// is an HlsMediaPeriod; not a player.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultPositionProvider;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.FilteringHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.CmcdConfiguration;
import com.google.android.exoplayer2.upstream.RetryCounter;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;
import java.util.List;

public final class HlsMediaSource extends BaseMediaSource implements HlsPlaylistTracker.PrimaryPlaylistListener {

  public static final class Factory implements MediaSourceFactory {
    private final HlsDataSourceFactory hlsDataSourceFactory;
    private HlsExtractorFactory extractorFactory = HlsExtractorFactory.DEFAULT;
    private RetryCounter manifestRetryCounter = RetryCounter.DEFAULT_VOD;
    private RetryCounter segmentsRetryCounter = RetryCounter.DEFAULT_VOD;
    private HlsPlaylistParserFactory playlistParserFactory = new DefaultHlsPlaylistParserFactory();
    private DrmSessionManager<?> drmSessionManager = DrmSessionManager.getDummyDrmSessionManager();
    @Nullable private DefaultPositionProvider defaultPositionProvider;
    @Nullable private CmcdConfiguration cmcdConfiguration;
    @Nullable private List<StreamKey> streamKeys;
    @Nullable private Object tag;
    private int liveTailSegmentIndex = 2;
    private long liveEdgeLatencyMs = C.TIME_UNSET;
    private boolean snapToSegmentStart = true;
    private float playlistUpdateTargetDurationCoefficient = 0.5f;
    private boolean forcePlaylistUpdateTargetDuration;
    private long windowStartPositionOverride = C.TIME_UNSET;
    private boolean allowChunklessPreparation = true;

    public Factory(HlsDataSourceFactory hlsDataSourceFactory) { this.hlsDataSourceFactory = hlsDataSourceFactory; }
    public Factory setTag(@Nullable Object tag) { this.tag = tag; return this; }
    public Factory setExtractorFactory(HlsExtractorFactory extractorFactory) { this.extractorFactory = extractorFactory; return this; }
    public Factory setManifestRetryCounter(RetryCounter counter) { this.manifestRetryCounter = counter; return this; }
    public Factory setSegmentsRetryCounter(RetryCounter counter) { this.segmentsRetryCounter = counter; return this; }
    public Factory setLiveTailSegmentIndex(int index) { this.liveTailSegmentIndex = index; return this; }
    public Factory setLiveEdgeLatency(long liveEdgeLatencyMs) { this.liveEdgeLatencyMs = liveEdgeLatencyMs; return this; }
    public Factory snapToSegmentStart(boolean snap) { this.snapToSegmentStart = snap; return this; }
    public Factory setPlaylistUpdateTargetDurationCoefficient(float coefficient, boolean force) {
      this.playlistUpdateTargetDurationCoefficient = coefficient;
      this.forcePlaylistUpdateTargetDuration = force;
      return this;
    }
    public Factory setWindowStartPositionOverride(long positionUs) { this.windowStartPositionOverride = positionUs; return this; }
    public Factory setAllowChunklessPreparation(boolean allow) { this.allowChunklessPreparation = allow; return this; }
    @Override public Factory setCmcdConfiguration(CmcdConfiguration cmcdConfiguration) { this.cmcdConfiguration = cmcdConfiguration; return this; }
    @Override public Factory setDrmSessionManager(@Nullable DrmSessionManager<?> manager) {
      this.drmSessionManager = manager != null ? manager : DrmSessionManager.getDummyDrmSessionManager();
      return this;
    }
    @Override public Factory setInitialPositionProvider(@Nullable DefaultPositionProvider provider) { this.defaultPositionProvider = provider; return this; }
    @Override public Factory setStreamKeys(@Nullable List<StreamKey> streamKeys) { this.streamKeys = streamKeys; return this; }
    @Override public int[] getSupportedTypes() { return new int[] {C.TYPE_HLS}; }

    @Override
    public HlsMediaSource createMediaSource(Uri uri) {
      HlsPlaylistParserFactory parserFactory = streamKeys != null
          ? new FilteringHlsPlaylistParserFactory(playlistParserFactory, streamKeys) : playlistParserFactory;
      HlsPlaylistTracker tracker = DefaultHlsPlaylistTracker.FACTORY.createTracker(hlsDataSourceFactory,
          manifestRetryCounter, playlistUpdateTargetDurationCoefficient, forcePlaylistUpdateTargetDuration, parserFactory);
      return new HlsMediaSource(this, uri, tracker);
    }
  }

  private final Factory f;
  private final Uri manifestUri;
  private final HlsPlaylistTracker playlistTracker;
  @Nullable private TransferListener mediaTransferListener;
  @Nullable private EncryptionKeyCache keyCache;
  private boolean defaultPositionResolved;
  private long providedDefaultPositionUs = C.TIME_UNSET;

  private HlsMediaSource(Factory factory, Uri manifestUri, HlsPlaylistTracker playlistTracker) {
    this.f = factory;
    this.manifestUri = manifestUri;
    this.playlistTracker = playlistTracker;
  }

  /** Fork: the AES key cache of this source's periods. */
  public void setKeyCache(@Nullable EncryptionKeyCache keyCache) {
    this.keyCache = keyCache;
  }

  @Nullable @Override public Object getTag() { return f.tag; }

  @Override
  protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
    this.mediaTransferListener = mediaTransferListener;
    f.drmSessionManager.prepare();
    playlistTracker.start(manifestUri, createEventDispatcher(null), this);
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    playlistTracker.maybeThrowPrimaryPlaylistRefreshError();
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    // Metadata type and session-key use are fixed at 1 and false here, while ExoPlayer's factory
    // lets both be set.
    HlsMediaPeriod period = new HlsMediaPeriod(f.extractorFactory, playlistTracker, f.hlsDataSourceFactory,
        mediaTransferListener, f.cmcdConfiguration, f.drmSessionManager, f.segmentsRetryCounter,
        createEventDispatcher(id), allocator, new DefaultCompositeSequenceableLoaderFactory(),
        f.allowChunklessPreparation, 1, false);
    period.setKeyCache(keyCache);
    return period;
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    ((HlsMediaPeriod) mediaPeriod).release();
  }

  @Override
  protected void releaseSourceInternal() {
    playlistTracker.stop();
    f.drmSessionManager.release();
  }

  @Override
  public void onPrimaryPlaylistRefreshed(HlsMediaPlaylist playlist) {
    long windowStartTimeMs = playlist.hasProgramDateTime ? C.usToMs(playlist.startTimeUs) : C.TIME_UNSET;
    HlsManifest manifest = new HlsManifest(playlistTracker.getMasterPlaylist(), playlist);
    long offsetUs = f.windowStartPositionOverride != C.TIME_UNSET ? f.windowStartPositionOverride : playlist.startOffsetUs;
    SinglePeriodTimeline timeline;
    if (playlistTracker.isLive()) {
      long startTimeUs = playlist.startTimeUs - playlistTracker.getInitialStartTimeUs();
      if (offsetUs == C.TIME_UNSET) {
        offsetUs = liveStartUs(playlist);
      }
      // Every live playlist gets an unknown period duration and a dynamic window here, even with
      // an end tag, unlike ExoPlayer, which uses the duration and a static window once the end tag
      // appears.
      timeline = new SinglePeriodTimeline(C.TIME_UNSET, windowStartTimeMs, C.TIME_UNSET, playlist.durationUs,
          startTimeUs, offsetUs, true, true, true, manifest, f.tag);
    } else {
      timeline = new SinglePeriodTimeline(windowStartTimeMs, windowStartTimeMs, playlist.durationUs,
          playlist.durationUs, 0, offsetUs == C.TIME_UNSET ? 0 : offsetUs, true, false, false, manifest, f.tag);
    }
    if (!defaultPositionResolved && f.defaultPositionProvider != null) {
      providedDefaultPositionUs = f.defaultPositionProvider.getDefaultPosition(timeline);
      defaultPositionResolved = true;
    }
    if (providedDefaultPositionUs != C.TIME_UNSET) {
      timeline = timeline.copyWithStartPosition(providedDefaultPositionUs);
    }
    refreshSourceInfo(timeline);
  }

  /** The live start: the live edge latency from the end, else the tail segment index from the last segment. */
  private long liveStartUs(HlsMediaPlaylist playlist) {
    List<HlsMediaPlaylist.Segment> segments = playlist.segments;
    if (segments.isEmpty()) return 0;
    if (f.liveEdgeLatencyMs != C.TIME_UNSET && f.liveEdgeLatencyMs != -1) {
      long endUs = playlist.durationUs;
      long latencyUs = C.msToUs(f.liveEdgeLatencyMs);
      if (!f.snapToSegmentStart) return Math.max(0, endUs - latencyUs);
      int i = segments.size() - 1;
      while (i > 0 && endUs - segments.get(i).relativeStartTimeUs < latencyUs) i--;
      return segments.get(i).relativeStartTimeUs;
    }
    int index = Math.max(0, segments.size() - f.liveTailSegmentIndex - 1);
    return segments.get(index).relativeStartTimeUs;
  }

  @Override
  public long getLiveEdge(boolean useLiveEdgeLatency) {
    return super.getLiveEdge(useLiveEdgeLatency);
  }
}
