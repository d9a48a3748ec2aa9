/*
 * Plays an HLS stream whose media playlist lists interstitials, exposing each interstitial as an
 * ad group in a single-period ad timeline. The playlist tracker, started in prepareSourceInternal,
 * calls onPrimaryPlaylistRefreshed on each refresh; that builds the content timeline and an
 * AdPlaybackState whose groups each hold one placeholder ad pointing at DUMMY_URI. When the player
 * asks for such an ad period, createPeriod fetches the interstitial's JSON asset list, rewrites
 * that ad group with the real asset URIs and durations, and plays each asset through a child HLS
 * source kept in adMediaSourceHolders. Content periods are HlsMediaPeriods sharing the one
 * tracker, and the nested Factory collects settings and refuses most changes once
 * createMediaSource has run.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultPositionProvider;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.CompositeMediaSource;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MaskingMediaPeriod;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.SuperMaskingMediaPeriod;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.SinglePeriodAdTimeline;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.FilteringHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsInterstitialListener;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.InterstitialAsset;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.CmcdConfiguration;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.RetryCounter;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A {@link MediaSource} for HLS streams. */
public final class HlsInterstitialMediaSource extends CompositeMediaSource<MediaSource.MediaPeriodId>
    implements HlsPlaylistTracker.PrimaryPlaylistListener {

  /** Factory for creating {@link HlsInterstitialMediaSource}s from a {@link Uri}. */
  public static final class Factory implements MediaSourceFactory {

    /**
     * The only required setting; the constructor gives most other fields a default, while the CMCD
     * configuration, position provider, stream keys and tag stay null until their setters run.
     */
    private final HlsDataSourceFactory hlsDataSourceFactory;
    private HlsExtractorFactory extractorFactory;
    private CmcdConfiguration cmcdConfiguration;
    private RetryCounter segmentsRetryCounter;
    private RetryCounter manifestRetryCounter;
    private HlsPlaylistParserFactory playlistParserFactory;
    private HlsPlaylistTracker.Factory playlistTrackerFactory;
    private CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory;
    private DrmSessionManager<?> drmSessionManager;
    private DefaultPositionProvider defaultPositionProvider;

    private boolean snapToSegmentStart;
    private int liveTailSegmentIndex;
    private long liveEdgeLatencyMs;

    private float playlistUpdateTargetDurationCoefficient;
    private boolean forcePlaylistUpdateTargetDuration;

    private long windowStartPositionOverride;

    private boolean allowChunklessPreparation;
    @MetadataType private int metadataType;

    private boolean useSessionKeys;
    @Nullable private List<StreamKey> streamKeys;

    /**
     * Set by createMediaSource; every setter except setUseSessionKeys asserts it is still false,
     * so the factory cannot be reconfigured after it has built a source.
     */
    private boolean isCreateCalled;
    @Nullable private Object tag;

    /**
     * Creates a new factory for {@link HlsInterstitialMediaSource}s.
     *
     * @param dataSourceFactory A data source factory that will be wrapped by a {@link
     *     DefaultHlsDataSourceFactory} to create {@link DataSource}s for manifest, segments and
     *     encryption data.
     */
    public Factory(DataSource.Factory dataSourceFactory) {
      // Delegates to the other constructor so all defaults are assigned in one place.
      this(new DefaultHlsDataSourceFactory(dataSourceFactory));
    }

    /**
     * Creates a new factory for {@link HlsInterstitialMediaSource HlsInterstitialMediaSources}.
     *
     * @param hlsDataSourceFactory An {@link HlsDataSourceFactory} for creating {@link DataSource}s for
     *     manifests, segments and encryption data.
     */
    public Factory(HlsDataSourceFactory hlsDataSourceFactory) {
      this.hlsDataSourceFactory = Assertions.checkNotNull(hlsDataSourceFactory);
      playlistTrackerFactory = DefaultHlsPlaylistTracker.FACTORY;
      extractorFactory = HlsExtractorFactory.DEFAULT;
      drmSessionManager = DrmSessionManager.getDummyDrmSessionManager();
      segmentsRetryCounter = RetryCounter.DEFAULT_VOD;
      manifestRetryCounter = RetryCounter.DEFAULT_VOD;
      playlistParserFactory = new DefaultHlsPlaylistParserFactory();
      liveTailSegmentIndex = DEFAULT_LIVE_TAIL_SEGMENT_INDEX;
      liveEdgeLatencyMs = C.TIME_UNSET;
      compositeSequenceableLoaderFactory = new DefaultCompositeSequenceableLoaderFactory();
      playlistUpdateTargetDurationCoefficient = DEFAULT_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT;
      forcePlaylistUpdateTargetDuration = DEFAULT_FORCE_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT;
      // TIME_UNSET here means each playlist refresh uses the playlist's own start offset, or the
      // computed live start position when the playlist gives none.
      windowStartPositionOverride = DEFAULT_WINDOW_START_POSITION_OVERRIDE_US;
      allowChunklessPreparation = true;
      metadataType = METADATA_TYPE_ID3;
      snapToSegmentStart = DEFAULT_SNAP_TO_SEGMENT_START;
    }

    /** Sets the tag passed to the media sources created by this factory. */
    public Factory setTag(@Nullable Object tag) {
      Assertions.checkState(!isCreateCalled);
      this.tag = tag;
      return this;
    }

    @Override
    public Factory setCmcdConfiguration(CmcdConfiguration cmcdConfiguration) {
      Assertions.checkState(!isCreateCalled);
      this.cmcdConfiguration = cmcdConfiguration;
      return this;
    }

    /**
     * Sets the {@link HlsExtractorFactory} for {@link HlsMediaChunk HlsMediaChunks}. The default
     * value is {@link HlsExtractorFactory#DEFAULT}.
     */
    public Factory setExtractorFactory(HlsExtractorFactory extractorFactory) {
      Assertions.checkState(!isCreateCalled);
      this.extractorFactory = Assertions.checkNotNull(extractorFactory);
      return this;
    }

    /**
     * Sets the {@link RetryCounter} for loading Segments. The default value is
     * {@link RetryCounter#DEFAULT_VOD}.
     */
    public Factory setSegmentsRetryCounter(RetryCounter retryCounter) {
      // Passed unchanged to each created source, which hands it to every HlsMediaPeriod it creates
      // for segment loads.
      Assertions.checkState(!isCreateCalled);
      this.segmentsRetryCounter = retryCounter;
      return this;
    }

    /**
     * Sets the {@link RetryCounter} for loading the main manifest. The default value is
     * {@link RetryCounter#DEFAULT_VOD}.
     */
    public Factory setManifestRetryCounter(RetryCounter manifestRetryCounter) {
      // Used only in createMediaSource, where it is given to the playlist tracker created for the
      // new source.
      Assertions.checkState(!isCreateCalled);
      this.manifestRetryCounter = manifestRetryCounter;
      return this;
    }

    /**
     * Sets the {@link DefaultPositionProvider}.
     */
    @Override
    public MediaSourceFactory setInitialPositionProvider(@Nullable DefaultPositionProvider defaultPositionProvider) {
      // The provider is consulted once per source, on the first playlist refresh; if it returns
      // TIME_UNSET the playlist-derived start position is kept.
      Assertions.checkState(!isCreateCalled);
      this.defaultPositionProvider = defaultPositionProvider;
      return this;
    }

    /**
     * Sets the window start position override for changing the default start position.
     *
     * @param windowStartPositionOverride The start position in the window, in microseconds, or
     *     {@link C#TIME_UNSET} to use the position given by the playlist.
     */
    public Factory setWindowStartPositionOverride(long windowStartPositionOverride) {
      Assertions.checkState(!isCreateCalled);
      // An override replaces the playlist start offset on every refresh, and for live streams it
      // also skips the tail-segment and latency calculation entirely.
      this.windowStartPositionOverride = windowStartPositionOverride;
      return this;
    }

    /**
     * Changes if the initial live start position is moved to the beginning of a segment when a live
     * edge latency is set.
     *
     * @param snapToSegmentStart `true` to start at the beginning of a segment, `false` otherwise.
     */
    public Factory snapToSegmentStart(boolean snapToSegmentStart) {
      Assertions.checkState(!isCreateCalled);
      // Only read in the live start position calculation when a live edge latency is set; with no
      // latency the tail segment index decides instead.
      this.snapToSegmentStart = snapToSegmentStart;
      return this;
    }

    /**
     * Sets the index of the live tail segments to use as the start position for a live playback.
     * Passing 0 means that the start position will be the last segment of the live playlist.
     * Negative or out of range values fall back to {@link #DEFAULT_LIVE_TAIL_SEGMENT_INDEX}.
     */
    public Factory setLiveTailSegmentIndex(int liveTailSegmentIndex) {
      Assertions.checkState(!isCreateCalled);
      // Any int is accepted here; the range check against the segment count happens at each
      // playlist refresh, where out-of-range values become 2.
      this.liveTailSegmentIndex = liveTailSegmentIndex;
      return this;
    }

    /**
     * Sets the amount of time expected to pass between the instant a segment is requested and the
     * instant its first sample becomes available.
     *
     * <p>Defaults to {@link C#TIME_UNSET}, in which case the live tail segment index is used
     * instead.
     */
    public Factory setLiveEdgeLatency(long liveEdgeLatencyMs) {
      Assertions.checkState(!isCreateCalled);
      // The value is in milliseconds and is converted to microseconds where used; -1 is treated
      // like TIME_UNSET when computing the initial live position.
      this.liveEdgeLatencyMs = liveEdgeLatencyMs;
      return this;
    }

    /**
     * Sets the parser factory used for loading and parsing HLS playlists. The default value is an
     * instance of {@link DefaultHlsPlaylistParserFactory}.
     */
    public Factory setPlaylistParserFactory(HlsPlaylistParserFactory playlistParserFactory) {
      Assertions.checkState(!isCreateCalled);
      this.playlistParserFactory = Assertions.checkNotNull(playlistParserFactory);
      return this;
    }

    /**
     * Sets the factory to create {@link HlsPlaylistTracker HlsPlaylistTrackers}. The default value
     * is {@link DefaultHlsPlaylistTracker#FACTORY}.
     */
    public Factory setPlaylistTrackerFactory(
        HlsPlaylistTracker.Factory playlistTrackerFactory) {
      Assertions.checkState(!isCreateCalled);
      this.playlistTrackerFactory = Assertions.checkNotNull(playlistTrackerFactory);
      return this;
    }

    /**
     * Sets the coefficient to apply to the live playlist target duration, which is passed to the
     * playlist tracker. The default value is
     * {@link #DEFAULT_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT}.
     *
     * @param playlistUpdateTargetDurationCoefficient The coefficient.
     * @param forcePlaylistUpdateTargetDuration The flag passed to the playlist tracker together with
     *     the coefficient.
     * @return This factory, for convenience.
     */
    public Factory setPlaylistUpdateTargetDurationCoefficient(
            float playlistUpdateTargetDurationCoefficient,
            boolean forcePlaylistUpdateTargetDuration) {
      Assertions.checkState(!isCreateCalled);
      // Both values are given together to playlistTrackerFactory.createTracker in
      // createMediaSource.
      this.playlistUpdateTargetDurationCoefficient = playlistUpdateTargetDurationCoefficient;
      this.forcePlaylistUpdateTargetDuration = forcePlaylistUpdateTargetDuration;
      return this;
    }

    /**
     * Sets the factory to create composite {@link SequenceableLoader}s for when this media source
     * loads data from multiple streams (video, audio etc...). The default is an instance of {@link
     * DefaultCompositeSequenceableLoaderFactory}.
     */
    public Factory setCompositeSequenceableLoaderFactory(
        CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory) {
      Assertions.checkState(!isCreateCalled);
      this.compositeSequenceableLoaderFactory = Assertions.checkNotNull(compositeSequenceableLoaderFactory);
      return this;
    }

    /**
     * Sets whether chunk-less preparation is allowed. If true, preparation without chunk downloads is
     * enabled for streams that provide sufficient information in their master playlist. The default
     * value is {@code true}.
     *
     * @param allowChunklessPreparation True to allow chunk-less preparation.
     * @return This factory, for convenience.
     */
    public Factory setAllowChunklessPreparation(boolean allowChunklessPreparation) {
      Assertions.checkState(!isCreateCalled);
      this.allowChunklessPreparation = allowChunklessPreparation;
      return this;
    }

    /**
     * Sets the type of metadata to extract from HLS streams ({@link #METADATA_TYPE_ID3 ID3},{@link
     * #METADATA_TYPE_EMSG EMSG}).
     *
     * <p>The default value is {@code METADATA_TYPE_ID3}.
     *
     * @param metadataType The type of metadata to extract.
     * @return This factory, for convenience.
     */
    public Factory setMetadataType(@MetadataType int metadataType) {
      Assertions.checkState(!isCreateCalled);
      this.metadataType = metadataType;
      return this;
    }

    /**
     * Sets whether the created media periods use session keys.
     *
     * @return This factory, for convenience.
     */
    public Factory setUseSessionKeys(boolean useSessionKeys) {
      // The only setter without the isCreateCalled check, so it can still change after a source
      // was created and then affects sources created later.
      this.useSessionKeys = useSessionKeys;
      return this;
    }

    /**
     * @deprecated Use {@link #createMediaSource(Uri)} instead.
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    public HlsInterstitialMediaSource createMediaSource(Uri playlistUri,
        @Nullable Handler eventHandler, @Nullable MediaSourceEventListener eventListener) {
      // The listener is attached only when both handler and listener are non-null; otherwise the
      // source is returned without one.
      HlsInterstitialMediaSource mediaSource = createMediaSource(playlistUri);
      if (eventHandler != null && eventListener != null) {
        mediaSource.addEventListener(eventHandler, eventListener);
      }
      return mediaSource;
    }

    /**
     * Sets the {@link DrmSessionManager} to use for acquiring {@link DrmSession DrmSessions}. The
     * default value is {@link DrmSessionManager#getDummyDrmSessionManager()}.
     *
     * @param drmSessionManager The {@link DrmSessionManager}.
     * @return This factory, for convenience.
     */
    @Override
    public Factory setDrmSessionManager(@Nullable DrmSessionManager<?> drmSessionManager) {
      Assertions.checkState(!isCreateCalled);
      // Null is replaced by the dummy manager so the source can call prepare and release on it
      // without null checks.
      this.drmSessionManager = drmSessionManager == null ? DrmSessionManager.getDummyDrmSessionManager() : drmSessionManager;
      return this;
    }

    @Override
    public HlsInterstitialMediaSource createMediaSource(Uri uri) {
      // Locks the factory first; when stream keys are set, the stored parser factory is replaced
      // by a filtering wrapper around it.
      isCreateCalled = true;
      if (streamKeys != null) {
        playlistParserFactory = new FilteringHlsPlaylistParserFactory(playlistParserFactory, streamKeys);
      }
      // Each call creates a new playlist tracker from the current settings, so sources built by
      // one factory never share a tracker.
      return new HlsInterstitialMediaSource(uri, hlsDataSourceFactory, extractorFactory, compositeSequenceableLoaderFactory, cmcdConfiguration, drmSessionManager, segmentsRetryCounter, defaultPositionProvider, liveTailSegmentIndex, liveEdgeLatencyMs, snapToSegmentStart, playlistTrackerFactory.createTracker(hlsDataSourceFactory, manifestRetryCounter, playlistUpdateTargetDurationCoefficient, forcePlaylistUpdateTargetDuration, playlistParserFactory), windowStartPositionOverride, allowChunklessPreparation, metadataType, useSessionKeys, tag);
    }

    @Override
    public Factory setStreamKeys(@Nullable List<StreamKey> streamKeys) {
      // Stream keys take effect only when createMediaSource wraps the parser factory with them.
      Assertions.checkState(!isCreateCalled);
      this.streamKeys = streamKeys;
      return this;
    }

    @Override
    public @C.ContentType int[] getSupportedTypes() {
      return new int[] {C.TYPE_HLS};
    }
  }

  /** Types of metadata that can be extracted from HLS streams. */
  @Documented
  @Retention(RetentionPolicy.SOURCE)
  @IntDef({METADATA_TYPE_ID3, METADATA_TYPE_EMSG})
  public @interface MetadataType {}

  /** Type for ID3 metadata in HLS streams. */
  public static final int METADATA_TYPE_ID3 = 1;
  /** Type for EMSG metadata in HLS streams. */
  public static final int METADATA_TYPE_EMSG = 3;
  /**
   * The default coefficient for {@link Factory#setPlaylistUpdateTargetDurationCoefficient(float,
   * boolean)}.
   */
  public static final float DEFAULT_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT = 0.5f;

  /**
   * The default flag for {@link Factory#setPlaylistUpdateTargetDurationCoefficient(float,
   * boolean)}.
   */
  public static final boolean DEFAULT_FORCE_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT = false;

  /**
   * TIME_UNSET means no override, so the playlist or the live start calculation decides the start
   * position.
   */
  public static final long DEFAULT_WINDOW_START_POSITION_OVERRIDE_US = C.TIME_UNSET;
  public static final boolean DEFAULT_SNAP_TO_SEGMENT_START = true;
  /**
   * Counts segments back from the last one: with 10 segments, index 2 starts live playback at
   * segment 7, since 10 - 2 - 1 = 7.
   */
  public static final int DEFAULT_LIVE_TAIL_SEGMENT_INDEX = 2;
  /**
   * Compared by identity only: while it is the stored state, maybeUpdateSourceInfo publishes the
   * content timeline alone and onAdPlaybackState leaves the holder table untouched.
   */
  public static final AdPlaybackState DUMMY_STATE = new AdPlaybackState();

  private static final String TAG = "HlsInterstitialMediaSrc";
  /**
   * An ad whose URI equals this placeholder has not had its asset list fetched yet; createPeriod
   * loads the list before anything is played for it.
   */
  private static final Uri DUMMY_URI = Uri.parse("https://dummy.org");

  private final Uri manifestUri;
  private final HlsDataSourceFactory dataSourceFactory;
  private final HlsExtractorFactory extractorFactory;
  private final CmcdConfiguration cmcdConfiguration;
  private final RetryCounter segmentsRetryCounter;
  private final DefaultPositionProvider defaultPositionProvider;
  private final DrmSessionManager<?> drmSessionManager;
  private final HlsPlaylistTracker playlistTracker;
  private final CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory;
  private final boolean allowChunklessPreparation;
  @MetadataType private final int metadataType;
  private final boolean useSessionKeys;

  private final boolean snapToSegmentStart;
  private final int liveTailSegmentIndex;
  private final long liveEdgeLatencyMs;
  private final Object tag;

  /**
   * Read on every playlist refresh; when not TIME_UNSET it wins over the playlist start offset.
   */
  private long windowStartPositionOverride;

  /**
   * Indexed [adGroupIndex][adIndexInAdGroup]; a null slot means no child source exists for that
   * ad. Built on the first real AdPlaybackState, grown when groups are added, and reset to an
   * empty table on release.
   */
  private AdMediaSourceHolder[][] adMediaSourceHolders;
  /**
   * Created lazily with only the data source factory, so child sources use Factory defaults rather
   * than this source's own settings.
   */
  private Factory interstitialFactory;

  /**
   * Latest playlist from the tracker; createPeriod reads its interstitials by ad group index and
   * getLiveEdge reads its segments.
   */
  private HlsMediaPlaylist lastMediaPlaylist;
  /**
   * Told about the full interstitial list on every refresh and about each asset list once it has
   * been parsed.
   */
  private HlsInterstitialListener interstitialListener;
  private EncryptionKeyCache keyCache;
  private TransferListener mediaTransferListener;
  /**
   * Null before the first playlist refresh and again after release; createPeriod and releasePeriod
   * expect it to be set.
   */
  private AdPlaybackState adPlaybackState;
  /**
   * Timeline without ads; maybeUpdateSourceInfo publishes nothing while it is null.
   */
  private SinglePeriodTimeline contentTimeline;
  /**
   * Set after the first refresh that consults defaultPositionProvider, so the provider picks a
   * position at most once per source instance.
   */
  private boolean providedDefaultPositionResolved;
  /**
   * The timeline as built before the provider's start position was applied; disableInternal
   * republishes it, and the next refresh after resolution drops it.
   */
  private SinglePeriodTimeline defaultPositionTimeline;

  private HlsInterstitialMediaSource(
          Uri manifestUri,
          HlsDataSourceFactory dataSourceFactory,
          HlsExtractorFactory extractorFactory,
          CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory,
          @Nullable CmcdConfiguration cmcdConfiguration,
          DrmSessionManager<?> drmSessionManager,
          RetryCounter segmentsRetryCounter,
          @Nullable DefaultPositionProvider defaultPositionProvider,
          int liveTailSegmentIndex,
          long liveEdgeLatencyMs,
          boolean snapToSegmentStart,
          HlsPlaylistTracker playlistTracker,
          long windowStartPositionOverride,
          boolean allowChunklessPreparation,
          @MetadataType int metadataType,
          boolean useSessionKeys,
          @Nullable Object tag) {

    this.manifestUri = manifestUri;
    this.dataSourceFactory = dataSourceFactory;
    this.extractorFactory = extractorFactory;
    this.compositeSequenceableLoaderFactory = compositeSequenceableLoaderFactory;
    this.cmcdConfiguration = cmcdConfiguration;
    this.drmSessionManager = drmSessionManager;
    this.liveTailSegmentIndex = liveTailSegmentIndex;
    this.liveEdgeLatencyMs = liveEdgeLatencyMs;
    this.snapToSegmentStart = snapToSegmentStart;
    this.segmentsRetryCounter = segmentsRetryCounter;
    this.defaultPositionProvider = defaultPositionProvider;
    this.playlistTracker = playlistTracker;
    this.windowStartPositionOverride = windowStartPositionOverride;
    this.allowChunklessPreparation = allowChunklessPreparation;
    this.metadataType = metadataType;
    this.useSessionKeys = useSessionKeys;
    this.tag = tag;
  }

  /**
   * Applies to content periods created afterwards, since createPeriod hands it to each new
   * HlsMediaPeriod.
   */
  public void setKeyCache(EncryptionKeyCache keyCache) {
    this.keyCache = keyCache;
  }

  /**
   * Not cleared on release; the listener keeps receiving callbacks from later refreshes and asset
   * loads.
   */
  public void setInterstitialListener(HlsInterstitialListener interstitialListener){
    this.interstitialListener = interstitialListener;
  }

  @Override
  public Object getTag() {
    return tag;
  }

  @Override
  protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
    // Stores the transfer listener for later HlsMediaPeriods, prepares DRM, then starts the
    // tracker with this as primary playlist listener; no timeline is published until the first
    // onPrimaryPlaylistRefreshed.
    super.prepareSourceInternal(mediaTransferListener);
    this.mediaTransferListener = mediaTransferListener;
    drmSessionManager.prepare();
    // A null period id gives a dispatcher whose events are not tied to any single period.
    MediaSourceEventListener.EventDispatcher eventDispatcher = createEventDispatcher(null);
    playlistTracker.start(manifestUri, eventDispatcher, this);
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    // Child source errors surface through the base class first, then playlist load errors from the
    // tracker.
    super.maybeThrowSourceInfoRefreshError();
    playlistTracker.maybeThrowPrimaryPlaylistRefreshError();
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    int adGroupCount = adPlaybackState.adGroups.length;
    Log.i(TAG, "createPeriod - [" + this + " - ad groups: " + adPlaybackState.adGroups.length + "] " + "createPeriod - id.isAd(): " + id.isAd() + " - startPositionUs: " + startPositionUs);
    AdPlaybackState adPlaybackState = Assertions.checkNotNull(this.adPlaybackState);

    // Ad ids are served by child sources; every other id, including all content ids when the
    // playlist has no interstitials, gets an HlsMediaPeriod on the shared tracker.
    if (adPlaybackState.adGroupCount > 0 && id.isAd()) {
      int adGroupIndex = id.adGroupIndex;
      int adIndexInAdGroup = id.adIndexInAdGroup;
      Log.i(TAG, "CREATE AD PERIOD: " + adGroupIndex + ", " + adIndexInAdGroup);
      // Either the DUMMY_URI placeholder written on refresh or a real asset URI written after the
      // asset list was parsed.
      Uri adUri = Assertions.checkNotNull(adPlaybackState.adGroups[adGroupIndex].uris[adIndexInAdGroup]);
      AdMediaSourceHolder[] mediaSourceHolders = adMediaSourceHolders[adGroupIndex];
      // Rows start as a shared zero-length array, so a row is grown by copy before any write; a
      // request for ad 2 in a row of length 1 yields a row of length 3 with nulls at 1 and 2.
      if (mediaSourceHolders.length <= adIndexInAdGroup) {
        adMediaSourceHolders[adGroupIndex] = Arrays.copyOf(mediaSourceHolders, adIndexInAdGroup + 1);
      }

      AdMediaSourceHolder mediaSourceHolder = adMediaSourceHolders[adGroupIndex][adIndexInAdGroup];
      // A live holder means the child source is already prepared, so another MaskingMediaPeriod is
      // created on it.
      if (mediaSourceHolder != null) {
        return mediaSourceHolder.createMediaPeriod(adUri, id, allocator, startPositionUs);
      } else {
        if(interstitialFactory == null){
          interstitialFactory = new Factory(dataSourceFactory);
        }
        // Placeholder ad: the SuperMaskingMediaPeriod runs the loader with the callback, and when
        // the load is done it asks the provider below for the source to play.
        if(DUMMY_URI.equals(adUri)){

          Loader loader = new Loader("Loader:Interstitials");
          // Ad groups are built from the playlist's interstitials in list order, so group index i
          // maps to interstitials.get(i).
          InterstitialLoader interstitialLoader = new InterstitialLoader(lastMediaPlaylist.interstitials.get(adGroupIndex));
          InterstitialLoadCallback interstitialLoadCallback = new InterstitialLoadCallback(adGroupIndex);

          return new SuperMaskingMediaPeriod<>(id, allocator, startPositionUs, loader, interstitialLoader, interstitialLoadCallback, new SuperMaskingMediaPeriod.MediaSourceProvider<InterstitialLoader>(){
            @Override
            public MediaSource onLoadDone(final InterstitialLoader loadable) {
              Log.i(TAG, "onLoadDone: " + loadable.interstitial.url);
              // Only a parse that produced at least one asset rewrites the ad group; after a
              // cancel or failure the placeholder state stays as it is.
              if(loadable.interstitialUris != null && loadable.interstitialUris.length > 0){

                if(interstitialFactory == null){
                  interstitialFactory = new Factory(dataSourceFactory);
                }
                AdPlaybackState adPlaybackState = HlsInterstitialMediaSource.this.adPlaybackState;
                AdPlaybackState.AdGroup[] adGroups = adPlaybackState.adGroups;
                int adGroupCount = adGroups.length;
                // The whole durations table is rebuilt because withAdDurationsUs takes every group
                // at once; groups other than this one keep their current durations.
                long[][] adDurationsUs = new long[adGroupCount][];
                for (int k = 0; k < adGroupCount; k++) {

                  if (k == adGroupIndex) {
                    adDurationsUs[k] = new long[loadable.interstitialDurations.length];
                    // Sets the group's ad count to the number of assets before URIs are written
                    // per ad index.
                    adPlaybackState = adPlaybackState.withAdCount(k, loadable.interstitialUris.length);
                    // Write the detected ad durations.
                    for (int z = 0; z < loadable.interstitialUris.length; z++) {
                      // DURATION values are scaled by 1,000,000 to microseconds, so 15 becomes
                      // 15,000,000.
                      adDurationsUs[k][z] = loadable.interstitialDurations[z] * 1000000L;
                      adPlaybackState = adPlaybackState.withAdUri(k, z, loadable.interstitialUris[z]);
                    }
                  }else {
                    adDurationsUs[k] = adGroups[k].durationsUs;
                  }
                }

                adPlaybackState = adPlaybackState.withAdDurationsUs(adDurationsUs);
                // Grows the holder table if needed, stores the new state and republishes the
                // timeline with one ad per asset.
                onAdPlaybackState(adPlaybackState);
              }

              // Re-reads the stored state so that, after a successful parse, the URI is the
              // resolved asset at this ad index.
              Uri interstitialUri = HlsInterstitialMediaSource.this.adPlaybackState.adGroups[adGroupIndex].uris[adIndexInAdGroup];
              MediaSource mediaSource = interstitialFactory.createMediaSource(interstitialUri);
              // Recording the holder lets later createPeriod calls for the same ad reuse this
              // child source and lets releasePeriod find it.
              HlsInterstitialMediaSource.this.adMediaSourceHolders[adGroupIndex][adIndexInAdGroup] = new AdMediaSourceHolder(mediaSource);
              // Preparing with the ad's id means onChildSourceInfoRefreshed receives this group
              // and ad index when the child reports its timeline.
              prepareChildSource(id, mediaSource);
              return mediaSource;
            }
          });
        }else {
          // Real asset URI: the child HLS source is built, recorded and prepared here, and the
          // MaskingMediaPeriod created below waits for the child's timeline.
          MediaSource mediaSource = interstitialFactory.createMediaSource(adUri);
          mediaSourceHolder = new AdMediaSourceHolder(mediaSource);
          adMediaSourceHolders[adGroupIndex][adIndexInAdGroup] = mediaSourceHolder;
          prepareChildSource(id, mediaSource);
        }

        return mediaSourceHolder.createMediaPeriod(adUri, id, allocator, startPositionUs);
      }

    }
    // Content path: a fresh dispatcher tied to this id, and a period that shares the tracker, DRM
    // manager and key cache with every other content period.
    MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher = createEventDispatcher(id);
    HlsMediaPeriod period = new HlsMediaPeriod(extractorFactory, playlistTracker, dataSourceFactory,
            mediaTransferListener, cmcdConfiguration, drmSessionManager, segmentsRetryCounter,
            mediaSourceEventDispatcher, allocator, compositeSequenceableLoaderFactory,
            allowChunklessPreparation, metadataType, useSessionKeys);
    period.setKeyCache(keyCache);
    return period;
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    // Ad periods are released through their holder; once the holder has no active periods the
    // child source is released and the slot cleared, so a later request for that ad builds a new
    // source.
    if (mediaPeriod instanceof MaskingMediaPeriod) {
      MaskingMediaPeriod maskingMediaPeriod = (MaskingMediaPeriod) mediaPeriod;
      MediaPeriodId id = maskingMediaPeriod.id;
      AdMediaSourceHolder mediaSourceHolder = Assertions.checkNotNull(adMediaSourceHolders[id.adGroupIndex][id.adIndexInAdGroup]);
      mediaSourceHolder.releaseMediaPeriod(maskingMediaPeriod);
      if (mediaSourceHolder.isInactive()) {
        releaseChildSource(id);
        adMediaSourceHolders[id.adGroupIndex][id.adIndexInAdGroup] = null;
      }
    } else if (mediaPeriod instanceof SuperMaskingMediaPeriod){
      // Placeholder ad periods follow the same rule, using the holder registered in onLoadDone.
      SuperMaskingMediaPeriod maskingMediaPeriod = (SuperMaskingMediaPeriod) mediaPeriod;
      MediaPeriodId id = maskingMediaPeriod.id;
      AdMediaSourceHolder mediaSourceHolder = Assertions.checkNotNull(adMediaSourceHolders[id.adGroupIndex][id.adIndexInAdGroup]);
      mediaSourceHolder.releaseMediaPeriod(maskingMediaPeriod);
      if (mediaSourceHolder.isInactive()) {
        releaseChildSource(id);
        adMediaSourceHolders[id.adGroupIndex][id.adIndexInAdGroup] = null;
      }
    } else if (mediaPeriod instanceof HlsMediaPeriod) {
      ((HlsMediaPeriod) mediaPeriod).release();
    }
  }

  @Override
  protected void releaseSourceInternal() {
    // Drops timeline and ad state so a later prepare starts over from the first refresh, then
    // stops the tracker and releases DRM in the reverse of the prepare order.
    super.releaseSourceInternal();
    contentTimeline = null;
    adPlaybackState = null;
    // An empty table rather than null; onAdPlaybackState rebuilds it on the next real state
    // because adPlaybackState is null again.
    adMediaSourceHolders = new AdMediaSourceHolder[0][];
    playlistTracker.stop();
    drmSessionManager.release();
  }

  @Override
  protected void onChildSourceInfoRefreshed(
      MediaPeriodId mediaPeriodId, MediaSource mediaSource, Timeline timeline) {
    // Child sources are prepared with their ad id, so its indices locate the holder whose source
    // refreshed; the holder creates any deferred periods before the combined timeline is
    // republished.
    int adGroupIndex = mediaPeriodId.adGroupIndex;
    int adIndexInAdGroup = mediaPeriodId.adIndexInAdGroup;
    Assertions.checkNotNull(adMediaSourceHolders[adGroupIndex][adIndexInAdGroup])
        .handleSourceInfoRefresh(timeline);
    maybeUpdateSourceInfo();
  }

  @Override
  protected MediaPeriodId getMediaPeriodIdForChildMediaPeriodId(MediaPeriodId childSourceId, MediaPeriodId mediaPeriodId) {
    // Periods of ad children are reported with the ad's id; other periods keep their own id.
    return childSourceId.isAd() ? childSourceId : mediaPeriodId;
  }

  @Override
  public long getLiveEdge(boolean useLiveEdgeLatency) {
    // Only live streams with a known playlist use segment data; in every other case the base class
    // answers.
    if (lastMediaPlaylist != null && playlistTracker.isLive()) {
      List<HlsMediaPlaylist.Segment> segments = lastMediaPlaylist.segments;
      if (segments.isEmpty()) {
        return super.getLiveEdge(useLiveEdgeLatency);
      }
      // Moves playlist-relative times into the timeline's frame, which is measured from the
      // tracker's initial start time.
      long offset = lastMediaPlaylist.startTimeUs - playlistTracker.getInitialStartTimeUs();

      // Without latency both values stay 0, which selects the end of the last segment.
      int lastFullSegment = 0;
      long lastFullSegmentAvailability = 0;
      if(useLiveEdgeLatency){
        if(liveEdgeLatencyMs == C.TIME_UNSET){
          // An out-of-range tail index falls back to 2; the Math.max below still keeps the
          // selected index at least 0 for short playlists.
          lastFullSegment = liveTailSegmentIndex >= 0 && liveTailSegmentIndex < segments.size()
                  ? liveTailSegmentIndex
                  : DEFAULT_LIVE_TAIL_SEGMENT_INDEX;
        }else{
          // A latency selects the last segment and moves back from its end by the latency,
          // converted from milliseconds to microseconds.
          lastFullSegmentAvailability = liveEdgeLatencyMs * 1000L;
        }
      }

      // With 10 segments of 6 s from 0 s and tail index 2, segment 7 is chosen and its end, 48 s,
      // is returned plus offset; with a 15,000 ms latency, segment 9's end of 60 s minus 15 s
      // gives 45 s.
      int selectedSegment = Math.max(0, segments.size() - lastFullSegment - 1);
      HlsMediaPlaylist.Segment segment = segments.get(selectedSegment);
      // End of the selected segment, minus the live edge latency.
      long selectedSegmentStart = segment.relativeStartTimeUs + segment.durationUs - lastFullSegmentAvailability;
      // Clamps to the first segment's start so a large latency never points before the playlist
      // window.
      return offset + Math.max(selectedSegmentStart, segments.get(0).relativeStartTimeUs);
    } else {
      return super.getLiveEdge(useLiveEdgeLatency);
    }
  }

  @Override
  protected void disableInternal() {
    // If a provider-chosen position was applied, the timeline built before that override is
    // published again and the saved copy dropped, so this republish happens at most once per saved
    // timeline.
    super.disableInternal();
    if (defaultPositionTimeline != null) {
      refreshSourceInfo(defaultPositionTimeline);
      defaultPositionTimeline = null;
    }
  }

  // HlsPlaylistTracker.PrimaryPlaylistListener implementation.

  @Override
  public void onPrimaryPlaylistRefreshed(HlsMediaPlaylist mediaPlaylist) {

    // Stored before anything else so getLiveEdge and createPeriod see the playlist that produced
    // the timeline published below.
    this.lastMediaPlaylist = mediaPlaylist;

    // Wall-clock window start is known only when the playlist has program date time; the regular
    // start time is kept only for EVENT and VOD playlists.
    long windowStartTimeMs = mediaPlaylist.hasProgramDateTime ? C.usToMs(mediaPlaylist.startTimeUs) : C.TIME_UNSET;
    long windowRegularStartTimeMs = mediaPlaylist.playlistType == HlsMediaPlaylist.PLAYLIST_TYPE_EVENT || mediaPlaylist.playlistType == HlsMediaPlaylist.PLAYLIST_TYPE_VOD
            ? windowStartTimeMs
            : C.TIME_UNSET;

    // The playlist's start offset is the first choice, replaced by the factory override when one
    // is set; TIME_UNSET after this means neither gave a position.
    long offsetUs = mediaPlaylist.startOffsetUs;
    if(windowStartPositionOverride != C.TIME_UNSET){
      offsetUs = windowStartPositionOverride;
    }

    // After the provider has run once, the saved pre-override timeline is no longer wanted, so it
    // is dropped on each later refresh.
    if (providedDefaultPositionResolved) {
      defaultPositionTimeline = null;
    }

    // The master playlist must already be loaded; checkNotNull throws otherwise.
    HlsManifest manifest = new HlsManifest(Assertions.checkNotNull(playlistTracker.getMasterPlaylist()), mediaPlaylist);

    //Initial playback position - only relevant if there is no start position set.
    if (playlistTracker.isLive()) {
      // Window start relative to the first playlist the tracker saw; the duration is known only
      // once the playlist has an end tag.
      long startTimeUs = mediaPlaylist.startTimeUs - playlistTracker.getInitialStartTimeUs();
      long durationUs = mediaPlaylist.hasEndTag ? startTimeUs + mediaPlaylist.durationUs : C.TIME_UNSET;

      List<HlsMediaPlaylist.Segment> segments = mediaPlaylist.segments;

      // A default position is computed only when neither the playlist nor the override supplied
      // one.
      if (offsetUs == C.TIME_UNSET) {

        long initialStartPosition = 0L;
        if(!segments.isEmpty()) {
          // Starts at the last segment, which the latency branch uses as the playlist end.
          int startIndex = Math.max(0, segments.size() - 1);
          if (liveEdgeLatencyMs == C.TIME_UNSET || liveEdgeLatencyMs == -1){ // -1 is treated like C.TIME_UNSET.
            if(liveTailSegmentIndex >= 0 && liveTailSegmentIndex < segments.size()){
              startIndex = liveTailSegmentIndex;
            }else{
              startIndex = DEFAULT_LIVE_TAIL_SEGMENT_INDEX;
            }
            // Converts the tail count to a segment index, clamped at 0 for short playlists.
            startIndex = Math.max(0, segments.size() - startIndex - 1);
            // Boundary at two target durations before the playlist end; with 60 s of content and a
            // 6 s target it is 48 s.
            long boundaryPositionUs = mediaPlaylist.durationUs - (mediaPlaylist.targetDurationUs * 2L);
            // Moves earlier while the segment starts after the boundary: with 10 segments of 6 s
            // and tail index 0, segment 9 at 54 s is past 48 s, so segment 8 at 48 s is chosen.
            while(startIndex > 0 && segments.get(startIndex).relativeStartTimeUs > boundaryPositionUs){
              startIndex--;
            }
            initialStartPosition = segments.get(startIndex).relativeStartTimeUs;
          } else {
            // Latency branch: the start is measured back from the end of the last segment.
            long liveEdgeLatencyUs = C.msToUs(liveEdgeLatencyMs);

            // End of the last segment.
            HlsMediaPlaylist.Segment segment = segments.get(startIndex);
            long playlistEnd = segment.relativeStartTimeUs + segment.durationUs;

            if(!snapToSegmentStart){
              // Without snapping the start is exactly end minus latency, floored at 0: a 60 s end
              // and 15 s latency give 45 s.
              initialStartPosition = Math.max(0, playlistEnd - liveEdgeLatencyUs);
            }else{
              // Find the index of the segment in which we intend to start playback
              while(startIndex > 0 && playlistEnd - segments.get(startIndex).relativeStartTimeUs < liveEdgeLatencyUs){
                // Steps back until at least the latency lies between segment start and playlist
                // end: with a 60 s end and 15 s latency, segment 9 (54 s) and 8 (48 s) are too
                // close, so segment 7 at 42 s is chosen.
                startIndex--;
              }
              HlsMediaPlaylist.Segment startSegment = segments.get(startIndex);
              initialStartPosition = startSegment.relativeStartTimeUs;
            }
          }
        }
        // The computed position becomes the window's default start position.
        offsetUs = initialStartPosition;
      }

      // Live window: isDynamic stays true until the playlist gains an end tag, and isLive is
      // always true here.
      contentTimeline = new SinglePeriodTimeline(windowRegularStartTimeMs, windowStartTimeMs, durationUs,
              mediaPlaylist.durationUs, startTimeUs, offsetUs, true,
              !mediaPlaylist.hasEndTag, true, manifest, tag);

      // Only the first refresh consults the provider; the flag is set even when it returns
      // TIME_UNSET.
      if (!providedDefaultPositionResolved && defaultPositionProvider != null) {
        // Upon the first update, let the defaultPositionProvider pick the initial position.
        long defaultPositionUs = defaultPositionProvider.getDefaultPosition(contentTimeline);
        // A TIME_UNSET answer keeps the computed position; otherwise the unmodified timeline is
        // saved so disableInternal can restore it.
        if (defaultPositionUs != C.TIME_UNSET) {
          Log.d(TAG, "Initial position is " + defaultPositionUs + " us");
          defaultPositionTimeline = contentTimeline;
          contentTimeline = contentTimeline.copyWithStartPosition(defaultPositionUs);
        }
        providedDefaultPositionResolved = true;
      }
    } else /* not live */ {

      if (offsetUs == C.TIME_UNSET) {
        // Non-live content starts at 0 unless the playlist or the override supplied a position.
        offsetUs = 0;
      }

      long durationUs = mediaPlaylist.durationUs;
      // The playlist duration serves as both period and window duration, starting at window
      // position 0.
      contentTimeline = new SinglePeriodTimeline(windowRegularStartTimeMs, windowStartTimeMs, durationUs,
              durationUs, /* windowStartUs= */ 0, offsetUs, true, /* isDynamic= */ false,
              /* isLive= */ false,manifest, tag);

      // Same one-time provider step as in the live branch.
      if (!providedDefaultPositionResolved && defaultPositionProvider != null) {
        // Upon the first update, let the defaultPositionProvider pick the initial position.
        long defaultPositionUs = defaultPositionProvider.getDefaultPosition(contentTimeline);
        if (defaultPositionUs != C.TIME_UNSET) {
          Log.d(TAG, "Initial position is " + defaultPositionUs + " us");
          defaultPositionTimeline = contentTimeline;
          contentTimeline = contentTimeline.copyWithStartPosition(defaultPositionUs);
        }
        providedDefaultPositionResolved = true;
      }
    }

    // Check for interstitials.
    List<HlsMediaPlaylist.Interstitial> interstitials = mediaPlaylist.interstitials;

    // Receives the full interstitial list on every refresh, before the ad state is rebuilt.
    if(interstitialListener != null){
      interstitialListener.onInterstitials(interstitials);
    }

    // One ad group per interstitial, placed at the interstitial's start offset, in playlist order.
    long[] adStarts = new long[interstitials.size()];

    for(int i = 0;i<adStarts.length;i++){
      HlsMediaPlaylist.Interstitial interstitial = interstitials.get(i);
      adStarts[i] = interstitial.startOffsetUs;
    }

    // Create the AdPlaybackState
    AdPlaybackState adPlaybackState = new AdPlaybackState(adStarts);

    // Durations are collected for every group and applied in one withAdDurationsUs call below.
    int adBreakCount = adPlaybackState.adGroups.length;
    long[][] adDurationsUs = new long[adBreakCount][];

    for(int i = 0;i<adBreakCount;i++){

      HlsMediaPlaylist.Interstitial interstitial = interstitials.get(i);

      // Each interstitial starts out with a single placeholder ad; its assets are resolved when the
      // ad period is created.
      adPlaybackState = adPlaybackState.withAdCount(i, 1);
      // We add a dummy URI. This will prompt ExoPlayer to start loading from the initial URL in order to get the assets
      adPlaybackState = adPlaybackState.withAdUri(i, 0, DUMMY_URI);
      // The duration comes from the interstitial.
      adDurationsUs[i] = new long[]{interstitial.duration};

    }

    // Replaces the stored state with one built from this playlist alone, then publishes it through
    // onAdPlaybackState.
    adPlaybackState = adPlaybackState.withAdDurationsUs(adDurationsUs);
    onAdPlaybackState(adPlaybackState);
    maybeUpdateSourceInfo();
  }

  /**
   * Out-of-range group or ad indices are ignored, as is a call before the first refresh or after
   * release.
   */
  public void setAdPlayed(final int adGroupIndex, final int adIndex){
    if(adPlaybackState != null && adGroupIndex < adPlaybackState.adGroupCount){
      if(adIndex < adPlaybackState.adGroups[adGroupIndex].count) {
        onAdPlaybackState(adPlaybackState.withPlayedAd(adGroupIndex, adIndex));
      }
    }
  }

  // Internal methods.
  private void maybeUpdateSourceInfo() {
    // Publishes nothing until the first playlist refresh has built the content timeline.
    Log.i(TAG, "maybeUpdateSourceInfo");
    if (contentTimeline == null) {
      return;
    }
    // Identity comparison with the sentinel state: the content timeline is published without ads.
    if (adPlaybackState == DUMMY_STATE) {
      refreshSourceInfo(contentTimeline);
    } else if (adPlaybackState != null) {
      // With no interstitials the plain content timeline is published; otherwise the ad groups are
      // laid over it.
      Timeline timeline = adPlaybackState.adGroupCount == 0 ? contentTimeline : new SinglePeriodAdTimeline(contentTimeline, adPlaybackState);

      // The text built here is only used for the log message below.
      StringBuilder builder = new StringBuilder();
      for(int i = 0;i<adPlaybackState.adGroupCount;i++) {
        builder.append("Ad group " + i + "\n");
        for (int j = 0; j < adPlaybackState.adGroups[i].durationsUs.length; j++) {
          builder.append("  ad - duration: " + adPlaybackState.adGroups[i].durationsUs[j] + "\n");
        }
      }

      Log.i(TAG, "refreshSourceInfo - ads: \n" + builder);
      refreshSourceInfo(timeline);
    }
  }

  private void onAdPlaybackState(AdPlaybackState adPlaybackState) {
    // The sentinel state never touches the holder table; a real state first makes sure there is a
    // row per ad group.
    if (adPlaybackState != DUMMY_STATE) {
      if (this.adPlaybackState == null) {
        // First real state: one empty row per group. The same zero-length array fills every row,
        // which does no harm because createPeriod replaces a row by copy before writing to it.
        adMediaSourceHolders = new AdMediaSourceHolder[adPlaybackState.adGroupCount][];
        Arrays.fill(adMediaSourceHolders, new AdMediaSourceHolder[0]);
      } else if (adMediaSourceHolders.length < adPlaybackState.adGroupCount) {
        int adGroupCount = adMediaSourceHolders.length;
        int newAdGroupCount = adPlaybackState.adGroupCount;
        adMediaSourceHolders = Arrays.copyOf(adMediaSourceHolders, newAdGroupCount);
        Arrays.fill(adMediaSourceHolders, adGroupCount, newAdGroupCount, new AdMediaSourceHolder[0]);
      }
    }
    // Stored before republishing so maybeUpdateSourceInfo builds the timeline from the new state.
    this.adPlaybackState = adPlaybackState;
    maybeUpdateSourceInfo();
  }

  /**
   * Builds a table shaped like the holder table, with each child's period duration, or TIME_UNSET
   * for an empty slot or a child that has not reported a timeline yet.
   */
  private long[][] getAdDurationsUs() {
    long[][] adDurationsUs = new long[adMediaSourceHolders.length][];
    for (int i = 0; i < adMediaSourceHolders.length; i++) {
      adDurationsUs[i] = new long[adMediaSourceHolders[i].length];
      for (int j = 0; j < adMediaSourceHolders[i].length; j++) {
        AdMediaSourceHolder holder = adMediaSourceHolders[i][j];
        adDurationsUs[i][j] = holder == null ? C.TIME_UNSET : holder.getDurationUs();
      }
    }
    return adDurationsUs;
  }

  /** Holds a {@link MediaSource} and any media periods created from it. */
  private final class AdMediaSourceHolder {

    /**
     * Periods handed out and not yet released; while it is non-empty the child source stays
     * prepared.
     */
    private final List<MaskingMediaPeriod> activeMediaPeriods;

    private final MediaSource adMediaSource;
    /**
     * Scratch Period reused by getDurationUs.
     */
    private final Timeline.Period period;

    /**
     * The child's latest timeline; null until the child first reports one.
     */
    private Timeline timeline;

    public AdMediaSourceHolder(MediaSource adMediaSource) {
      this.period = new Timeline.Period();
      this.adMediaSource = adMediaSource;
      activeMediaPeriods = new ArrayList<>();
    }

    public MediaPeriod createMediaPeriod(
        Uri adUri, MediaPeriodId mediaPeriodId, Allocator allocator, long startPositionUs) {
      // Every period is tracked so it can be resolved later or counted for release.
      MaskingMediaPeriod mediaPeriod = new MaskingMediaPeriod(adMediaSource, mediaPeriodId, allocator, startPositionUs);
      activeMediaPeriods.add(mediaPeriod);
      // With the child's timeline known the inner period is created at once; otherwise
      // handleSourceInfoRefresh creates it on the first refresh.
      if (timeline != null) {
        Object periodUid = timeline.getUidOfPeriod(0);
        // The inner period uses the child's own period uid together with the parent's window
        // sequence number.
        MediaPeriodId adSourceMediaPeriodId = new MediaPeriodId(periodUid, mediaPeriodId.windowSequenceNumber);
        mediaPeriod.createPeriod(adSourceMediaPeriodId);
      }
      return mediaPeriod;
    }

    public void handleSourceInfoRefresh(Timeline timeline) {
      // Child timelines must have exactly one period; anything else throws
      // IllegalArgumentException.
      Assertions.checkArgument(timeline.getPeriodCount() == 1);
      // Only the first refresh resolves waiting periods; periods created after that are resolved
      // in createMediaPeriod.
      if (this.timeline == null) {
        Object periodUid = timeline.getUidOfPeriod(0);
        for (int i = 0; i < activeMediaPeriods.size(); i++) {
          MaskingMediaPeriod mediaPeriod = activeMediaPeriods.get(i);
          MediaPeriodId adSourceMediaPeriodId = new MediaPeriodId(periodUid, mediaPeriod.id.windowSequenceNumber);
          mediaPeriod.createPeriod(adSourceMediaPeriodId);
        }
      }
      this.timeline = timeline;
    }

    public long getDurationUs() {
      // TIME_UNSET until the child has reported a timeline.
      return timeline != null
          ? timeline.getPeriod(/* periodIndex=*/ 0, period).getDurationUs()
          : C.TIME_UNSET;
    }

    public void releaseMediaPeriod(MaskingMediaPeriod mediaPeriod) {
      activeMediaPeriods.remove(mediaPeriod);
      mediaPeriod.releasePeriod();
    }

    /**
     * Placeholder ad periods are removed from the same list by equality before being released.
     */
    public void releaseMediaPeriod(SuperMaskingMediaPeriod mediaPeriod) {
      activeMediaPeriods.remove(mediaPeriod);
      mediaPeriod.releasePeriod();
    }

    public boolean isInactive() {
      // The owning source releases the child and clears the slot once this returns true.
      return activeMediaPeriods.isEmpty();
    }
  }

  /**
   * Downloads an interstitial's asset list on the Loader's thread and keeps the parsed URIs and
   * durations for the callback and the period provider to read.
   */
  private class InterstitialLoader implements Loader.Loadable {

    /**
     * Set by cancelLoad from another thread and checked by the loading thread between reads.
     */
    private final AtomicBoolean cancelled;
    private final HlsMediaPlaylist.Interstitial interstitial;

    /**
     * Both stay null until parsing succeeds and are reset to null when it fails, so readers check
     * for null before use.
     */
    private Uri[] interstitialUris;
    private int[] interstitialDurations;

    public InterstitialLoader(HlsMediaPlaylist.Interstitial interstitial) {
      this.cancelled = new AtomicBoolean(false);
      this.interstitial = interstitial;
    }

    @Override
    public void cancelLoad() {
      cancelled.set(true);
    }

    @Override
    public void load() throws IOException, InterruptedException {

      DataSource dataSource = dataSourceFactory.createDataSource(C.DATA_TYPE_UNKNOWN);
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      try{

        // Open returns the resolved length or LENGTH_UNSET; reading happens only for a positive or
        // unknown length.
        long bytesToLoad = dataSource.open(new DataSpec(interstitial.url));
        if(bytesToLoad > 0 || bytesToLoad == C.LENGTH_UNSET){
          int bytesRead = 0;
          byte[] buffer = new byte[32];
          // Reads in 32-byte chunks until end of input or cancellation, so a cancel stops the
          // download after the current chunk.
          while ((bytesRead = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT && !cancelled.get()) {
            outputStream.write(buffer, 0, bytesRead);
          }
        }

      }finally{
        // The data source is closed in every case, including failed reads and cancellation.
        dataSource.close();
      }

      // A cancelled load parses nothing, so both result fields stay null.
      if(!cancelled.get()){

        try {
          // Expects a JSON object whose "ASSETS" array holds objects each with a "URI" string and
          // a "DURATION" integer; a missing key throws JSONException.
          JSONObject json = new JSONObject(outputStream.toString());
          JSONArray assets = json.getJSONArray("ASSETS");
          int assetCount = assets.length();

          interstitialUris = new Uri[assetCount];
          interstitialDurations = new int[assetCount];

          List<InterstitialAsset> out = new ArrayList<>(assetCount);
          for(int i = 0;i<assetCount;i++){
            JSONObject asset = assets.getJSONObject(i);
            String uri = asset.getString("URI");
            int duration = asset.getInt("DURATION");

            interstitialUris[i] = Uri.parse(uri);
            interstitialDurations[i] = duration;
            out.add(new InterstitialAsset(interstitialUris[i], interstitialDurations[i]));
          }

          // Called from load, so the listener runs on the Loader's thread rather than the playback
          // thread.
          if(interstitialListener != null) {
            interstitialListener.onInterstitialResolved(interstitial, out);
          }
        } catch (JSONException e) {
          // Partial results are cleared so no caller sees half a list, and the failure is rethrown
          // as an IOException, which reaches onLoadError.
          interstitialUris = null;
          interstitialDurations = null;
          throw new IOException(e);
        }

      }
    }
  }

  private class InterstitialLoadCallback implements Loader.Callback<InterstitialLoader> {

    /**
     * The ad group index of the interstitial this callback updates.
     */
    private final int interstitialIndex;

    public InterstitialLoadCallback(int interstitialIndex){
      this.interstitialIndex = interstitialIndex;
    }

    @Override
    public void onLoadCompleted(InterstitialLoader loadable, long elapsedRealtimeMs, long loadDurationMs, RetryCounter counter) {
      // Completion, cancellation and error all go through onLoadResult, which acts only when
      // assets were parsed.
      onLoadResult(loadable);
    }

    @Override
    public void onLoadCanceled(InterstitialLoader loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released, RetryCounter counter) {
      // A cancelled load leaves the result fields null, so onLoadResult changes nothing.
      onLoadResult(loadable);
    }

    @Override
    public Loader.LoadErrorAction onLoadError(
            InterstitialLoader loadable,
            long elapsedRealtimeMs,
            long loadDurationMs,
            IOException error,
            RetryCounter counter) {
      // Failed loads are not retried; the ad group keeps its single placeholder ad.
      onLoadResult(loadable);
      return Loader.DONT_RETRY;
    }

    /**
     * Same rewrite as onLoadDone: the group's placeholder becomes one ad per parsed asset,
     * durations scaled to microseconds, and every other group keeps its durations.
     */
    private void onLoadResult(final InterstitialLoader loadable){

      if(loadable.interstitialUris != null && loadable.interstitialUris.length > 0){

        if(interstitialFactory == null){
          // Created here so the factory already exists when a child source is built for a resolved
          // asset.
          interstitialFactory = new HlsInterstitialMediaSource.Factory(dataSourceFactory);
        }

        AdPlaybackState adPlaybackState = HlsInterstitialMediaSource.this.adPlaybackState;
        AdPlaybackState.AdGroup[] adGroups = adPlaybackState.adGroups;
        int adGroupCount = adGroups.length;
        long[][] adDurationsUs = new long[adGroupCount][];
        for (int k = 0; k < adGroupCount; k++) {

          if (k == interstitialIndex) {
            adDurationsUs[k] = new long[loadable.interstitialDurations.length];
            adPlaybackState = adPlaybackState.withAdCount(k, loadable.interstitialUris.length);
            // Write the detected ad durations.
            for (int z = 0; z < loadable.interstitialUris.length; z++) {
              adDurationsUs[k][z] = loadable.interstitialDurations[z] * 1000000L;
              adPlaybackState = adPlaybackState.withAdUri(k, z, loadable.interstitialUris[z]);
            }
          }else {
            adDurationsUs[k] = adGroups[k].durationsUs;
          }
        }

        adPlaybackState = adPlaybackState.withAdDurationsUs(adDurationsUs);
        // Grows the holder table if needed, stores the rewritten state and republishes the ad
        // timeline.
        onAdPlaybackState(adPlaybackState);
      }

    }
  }
}
