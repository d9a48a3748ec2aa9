// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a progressive (single file) source: on prepare it opens the file through the data source to
// check that it can be read, then gives a one-period timeline of unknown duration and one track
// group named by the container; it extracts no samples: not a player.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultPositionProvider;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.CmcdConfiguration;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.RetryCounter;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;

public final class ProgressiveMediaSource extends BaseMediaSource {

  public static final class Factory implements MediaSourceFactory {
    private final DataSource.Factory dataSourceFactory;
    private final DefaultExtractorsFactory extractorsFactory;
    private RetryCounter retryCounter = RetryCounter.DEFAULT_VOD;
    private long windowStartPositionOverride = C.TIME_UNSET;
    @Nullable private DefaultPositionProvider defaultPositionProvider;
    @Nullable private Object tag;

    public Factory(DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory) {
      this.dataSourceFactory = dataSourceFactory;
      this.extractorsFactory = extractorsFactory;
    }

    public Factory setRetryCounter(RetryCounter retryCounter) { this.retryCounter = retryCounter; return this; }
    public Factory setVideoDrmSessionManager(@Nullable DrmSessionManager<?> manager) { return this; }
    public Factory setAudioDrmSessionManager(@Nullable DrmSessionManager<?> manager) { return this; }
    public Factory setWindowStartPositionOverride(long positionUs) { this.windowStartPositionOverride = positionUs; return this; }
    public Factory setTag(@Nullable Object tag) { this.tag = tag; return this; }
    /**
     * The manager is ignored in this stub, while ExoPlayer's progressive factory passes it on to
     * each source it creates.
     */
    @Override public Factory setDrmSessionManager(@Nullable DrmSessionManager<?> manager) { return this; }
    @Override public Factory setInitialPositionProvider(@Nullable DefaultPositionProvider provider) { this.defaultPositionProvider = provider; return this; }
    @Override public Factory setCmcdConfiguration(CmcdConfiguration cmcdConfiguration) { return this; }
    @Override public int[] getSupportedTypes() { return new int[] {C.TYPE_OTHER}; }

    @Override
    public ProgressiveMediaSource createMediaSource(Uri uri) {
      return new ProgressiveMediaSource(this, uri);
    }
  }

  private final Factory f;
  private final Uri uri;
  @Nullable private Loader loader;
  @Nullable private IOException error;
  @Nullable private TrackGroupArray trackGroups;

  private ProgressiveMediaSource(Factory factory, Uri uri) {
    this.f = factory;
    this.uri = uri;
  }

  @Nullable @Override public Object getTag() { return f.tag; }

  @Override
  protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
    loader = new Loader("Loader:ProgressiveMediaSource");
    ParsingLoadable<Long> probe = new ParsingLoadable<>(f.dataSourceFactory.createDataSource(), uri, C.DATA_TYPE_MEDIA,
        (u, in) -> in.skip(Long.MAX_VALUE));
    loader.startLoading(probe, new Loader.Callback<ParsingLoadable<Long>>() {
      @Override
      public void onLoadCompleted(ParsingLoadable<Long> l, long elapsedMs, long durationMs, RetryCounter counter) {
        String mime = f.extractorsFactory.getContainerMimeType(uri.getPath() != null ? uri.getPath() : "");
        Format format = new Format("0", null, 0, Format.NO_VALUE, null, null, mime, mime, null, null,
            Format.OFFSET_SAMPLE_RELATIVE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, null);
        trackGroups = new TrackGroupArray(new TrackGroup(format));
        // The window is never seekable here, while ExoPlayer's progressive source takes
        // seekability from the extractor's seek map once the container has been read.
        SinglePeriodTimeline timeline = new SinglePeriodTimeline(C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET, 0,
            f.windowStartPositionOverride != C.TIME_UNSET ? f.windowStartPositionOverride : 0, false, false, false, null, f.tag);
        if (f.defaultPositionProvider != null) {
          long p = f.defaultPositionProvider.getDefaultPosition(timeline);
          if (p != C.TIME_UNSET) timeline = timeline.copyWithStartPosition(p);
        }
        refreshSourceInfo(timeline);
      }

      @Override
      public void onLoadCanceled(ParsingLoadable<Long> l, long elapsedMs, long durationMs, boolean released, RetryCounter counter) {}

      @Override
      public Loader.LoadErrorAction onLoadError(ParsingLoadable<Long> l, long elapsedMs, long durationMs, IOException e, RetryCounter counter) {
        if (counter.getRetries() < counter.maxRetries) return Loader.RETRY;
        error = e;
        return Loader.DONT_RETRY;
      }
    }, f.retryCounter);
  }

  /**
   * A probe that fails after its retries run out is thrown from here, while ExoPlayer's
   * progressive source does nothing in this method and reports load errors through its period.
   */
  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    if (error != null) throw error;
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    return new FixedTracksMediaPeriod(trackGroups != null ? trackGroups : TrackGroupArray.EMPTY, null);
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    ((FixedTracksMediaPeriod) mediaPeriod).release();
  }

  @Override
  protected void releaseSourceInternal() {
    if (loader != null) loader.release();
    loader = null;
    error = null;
  }
}
