// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a source of one sample (a sideloaded subtitle file): one period of the given duration with one
// track group of the given format; not a player.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public final class SingleSampleMediaSource extends BaseMediaSource {
  private final Uri uri;
  private final DataSource.Factory dataSourceFactory;
  private final Format format;
  private final long durationUs;

  public SingleSampleMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Format format, long durationUs) {
    this.uri = uri;
    this.dataSourceFactory = dataSourceFactory;
    this.format = format;
    this.durationUs = durationUs;
  }

  @Override
  protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
    refreshSourceInfo(new SinglePeriodTimeline(durationUs, true, false, false, null, null));
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    return new FixedTracksMediaPeriod(new TrackGroupArray(new TrackGroup(format)), null);
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    ((FixedTracksMediaPeriod) mediaPeriod).release();
  }

  @Override
  protected void releaseSourceInternal() {}
}
