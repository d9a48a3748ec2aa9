// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: an IPTV (live transport stream) source (fork): on prepare it opens the stream through the data
// source to check it can be read, then gives a live one-period timeline; it demuxes nothing: not a player.
package com.google.android.exoplayer2.source.iptv;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.FixedTracksMediaPeriod;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.RetryCounter;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;

public final class IptvMediaSource extends BaseMediaSource {

  public static final class Factory {
    private final DataSource.Factory dataSourceFactory;
    private boolean useEth0;
    private boolean useHwDmx;
    private boolean ignoreDataTillKeyFrame;
    private long periodDiscontinuityThresholdUs;
    @Nullable private Object tag;

    public Factory(DataSource.Factory dataSourceFactory) { this.dataSourceFactory = dataSourceFactory; }
    public Factory setToUseEth0(boolean useEth0) { this.useEth0 = useEth0; return this; }
    public Factory setToUseHWDMX(boolean useHwDmx) { this.useHwDmx = useHwDmx; return this; }
    public Factory setIgnoreDataTillKeyFrame(boolean ignore) { this.ignoreDataTillKeyFrame = ignore; return this; }
    public Factory setPeriodDiscontinuityThreshold(long thresholdUs) { this.periodDiscontinuityThresholdUs = thresholdUs; return this; }
    public Factory setTag(@Nullable Object tag) { this.tag = tag; return this; }

    public IptvMediaSource createMediaSource(Uri uri) {
      return new IptvMediaSource(dataSourceFactory, uri, tag);
    }
  }

  private final DataSource.Factory dataSourceFactory;
  private final Uri uri;
  @Nullable private final Object tag;
  @Nullable private Loader loader;
  @Nullable private IOException error;

  private IptvMediaSource(DataSource.Factory dataSourceFactory, Uri uri, @Nullable Object tag) {
    this.dataSourceFactory = dataSourceFactory;
    this.uri = uri;
    this.tag = tag;
  }

  @Nullable @Override public Object getTag() { return tag; }

  @Override
  protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
    loader = new Loader("Loader:IptvMediaSource");
    DataSource dataSource = dataSourceFactory.createDataSource();
    Loader.Loadable open = new Loader.Loadable() {
      @Override public void cancelLoad() {}
      @Override public void load() throws IOException {
        try {
          dataSource.open(new DataSpec(uri));
          dataSource.read(new byte[188], 0, 188);
        } finally {
          dataSource.close();
        }
      }
    };
    loader.startLoading(open, new Loader.Callback<Loader.Loadable>() {
      @Override public void onLoadCompleted(Loader.Loadable l, long e, long d, RetryCounter c) {
        refreshSourceInfo(new SinglePeriodTimeline(C.TIME_UNSET, false, true, true, null, tag));
      }
      @Override public void onLoadCanceled(Loader.Loadable l, long e, long d, boolean released, RetryCounter c) {}
      @Override public Loader.LoadErrorAction onLoadError(Loader.Loadable l, long e, long d, IOException x, RetryCounter c) {
        error = x;
        return Loader.DONT_RETRY;
      }
    }, RetryCounter.DEFAULT_NO_RETRIES);
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    if (error != null) throw error;
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    Format ts = new Format("0", null, 0, Format.NO_VALUE, null, null, "video/mp2t", "video/mp2t", null, null,
        Format.OFFSET_SAMPLE_RELATIVE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, null);
    return new FixedTracksMediaPeriod(new TrackGroupArray(new TrackGroup(ts)), null);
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
