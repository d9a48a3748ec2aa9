// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: plays a part of another source: its window is [start, end) of the child's first window; not a player.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

public final class ClippingMediaSource extends CompositeMediaSource<Void> {
  private final MediaSource mediaSource;
  private final long startUs;
  private final long endUs;

  public ClippingMediaSource(MediaSource mediaSource, long startPositionUs, long endPositionUs) {
    this.mediaSource = mediaSource;
    this.startUs = startPositionUs;
    this.endUs = endPositionUs;
  }

  @Nullable @Override public Object getTag() { return mediaSource.getTag(); }

  @Override
  protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
    super.prepareSourceInternal(mediaTransferListener);
    prepareChildSource(null, mediaSource);
  }

  @Override
  protected void onChildSourceInfoRefreshed(Void id, MediaSource source, Timeline timeline) {
    // Accepts any child timeline and clip range; the library raises IllegalClippingException when
    // the start exceeds the end or the child cannot seek to the start.
    refreshSourceInfo(new ClippingTimeline(timeline));
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    // Returns the child's period unwrapped, so samples outside the range are not cut off; the
    // library wraps it in a ClippingMediaPeriod.
    return mediaSource.createPeriod(id, allocator, startPositionUs);
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    mediaSource.releasePeriod(mediaPeriod);
  }

  private final class ClippingTimeline extends Timeline {
    private final Timeline child;

    ClippingTimeline(Timeline child) {
      this.child = child;
    }

    @Override public int getWindowCount() { return 1; }

    @Override
    public Window getWindow(int windowIndex, Window window, long projectionUs) {
      child.getWindow(0, window, projectionUs);
      long childDurationUs = window.durationUs;
      long end = endUs == C.TIME_END_OF_SOURCE ? childDurationUs : (childDurationUs == C.TIME_UNSET ? endUs : Math.min(endUs, childDurationUs));
      window.durationUs = end == C.TIME_UNSET ? C.TIME_UNSET : end - startUs;
      window.positionInFirstPeriodUs += startUs;
      window.defaultPositionUs = Math.max(0, window.defaultPositionUs - startUs);
      return window;
    }

    @Override public int getPeriodCount() { return child.getPeriodCount(); }
    @Override public Period getPeriod(int periodIndex, Period period, boolean setIds) { return child.getPeriod(periodIndex, period, setIds); }
    @Override public int getIndexOfPeriod(Object uid) { return child.getIndexOfPeriod(uid); }
    @Override public Object getUidOfPeriod(int periodIndex) { return child.getUidOfPeriod(periodIndex); }
  }
}
