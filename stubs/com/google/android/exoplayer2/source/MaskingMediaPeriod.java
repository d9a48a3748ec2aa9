// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a period that stands for one not yet created and forwards to it once it is; not a player.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import java.io.IOException;

public final class MaskingMediaPeriod implements MediaPeriod, MediaPeriod.Callback {
  public final MediaSource mediaSource;
  public final MediaSource.MediaPeriodId id;
  private final Allocator allocator;
  private final long preparePositionUs;
  @Nullable private MediaPeriod mediaPeriod;
  @Nullable private Callback callback;
  private long preparePositionOverrideUs = C.TIME_UNSET;

  public MaskingMediaPeriod(MediaSource mediaSource, MediaSource.MediaPeriodId id, Allocator allocator, long preparePositionUs) {
    this.mediaSource = mediaSource;
    this.id = id;
    this.allocator = allocator;
    this.preparePositionUs = preparePositionUs;
  }

  public long getPreparePositionUs() { return preparePositionUs; }

  public void overridePreparePositionUs(long preparePositionUs) { preparePositionOverrideUs = preparePositionUs; }

  private long position() {
    return preparePositionOverrideUs != C.TIME_UNSET ? preparePositionOverrideUs : preparePositionUs;
  }

  public void createPeriod(MediaSource.MediaPeriodId id) {
    mediaPeriod = mediaSource.createPeriod(id, allocator, position());
    if (callback != null) {
      mediaPeriod.prepare(this, position());
    }
  }

  public void releasePeriod() {
    if (mediaPeriod != null) {
      mediaSource.releasePeriod(mediaPeriod);
    }
  }

  @Override public void prepare(Callback callback, long positionUs) {
    this.callback = callback;
    if (mediaPeriod != null) mediaPeriod.prepare(this, position());
  }
  /**
   * Errors always propagate here; the library instead hands the first one to a listener set
   * through setPrepareErrorListener, if one is set, and then stops throwing.
   */
  @Override public void maybeThrowPrepareError() throws IOException {
    if (mediaPeriod != null) mediaPeriod.maybeThrowPrepareError(); else mediaSource.maybeThrowSourceInfoRefreshError();
  }
  @Override public TrackGroupArray getTrackGroups() { return mediaPeriod.getTrackGroups(); }
  @Override public long selectTracks(@Nullable TrackSelection[] selections, boolean[] mayRetainStreamFlags,
      @Nullable SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
    if (preparePositionOverrideUs != C.TIME_UNSET && positionUs == preparePositionUs) {
      positionUs = preparePositionOverrideUs;
      preparePositionOverrideUs = C.TIME_UNSET;
    }
    return mediaPeriod.selectTracks(selections, mayRetainStreamFlags, streams, streamResetFlags, positionUs);
  }
  @Override public void discardBuffer(long positionUs, boolean toKeyframe) { mediaPeriod.discardBuffer(positionUs, toKeyframe); }
  @Override public long readDiscontinuity() { return mediaPeriod.readDiscontinuity(); }
  @Override public long getBufferedPositionUs() { return mediaPeriod.getBufferedPositionUs(); }
  @Override public long getBackBufferedPositionUs() { return mediaPeriod.getBackBufferedPositionUs(); }
  @Override public long seekToUs(long positionUs) { return mediaPeriod.seekToUs(positionUs); }
  @Override public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) { return mediaPeriod.getAdjustedSeekPositionUs(positionUs, seekParameters); }
  @Override public long getNextLoadPositionUs() { return mediaPeriod.getNextLoadPositionUs(); }
  @Override public void reevaluateBuffer(long positionUs) { mediaPeriod.reevaluateBuffer(positionUs); }
  @Override public boolean continueLoading(long positionUs) { return mediaPeriod != null && mediaPeriod.continueLoading(positionUs); }
  @Override public boolean isLoading() { return mediaPeriod != null && mediaPeriod.isLoading(); }
  @Override public void onContinueLoadingRequested(MediaPeriod source) { callback.onContinueLoadingRequested(this); }
  @Override public void onPrepared(MediaPeriod mediaPeriod) { callback.onPrepared(this); }
}
