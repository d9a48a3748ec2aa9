// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a one-period timeline that carries an ad playback state; not a player.
package com.google.android.exoplayer2.source.ads;

import com.google.android.exoplayer2.Timeline;

public final class SinglePeriodAdTimeline extends Timeline {
  private final Timeline timeline;
  private final AdPlaybackState adPlaybackState;

  public SinglePeriodAdTimeline(Timeline contentTimeline, AdPlaybackState adPlaybackState) {
    if (contentTimeline.getPeriodCount() != 1 || contentTimeline.getWindowCount() != 1) {
      throw new IllegalStateException();
    }
    this.timeline = contentTimeline;
    this.adPlaybackState = adPlaybackState;
  }

  @Override public int getWindowCount() { return 1; }
  @Override public Window getWindow(int windowIndex, Window window, long projection) { return timeline.getWindow(windowIndex, window, projection); }
  @Override public int getPeriodCount() { return 1; }

  @Override
  public Period getPeriod(int periodIndex, Period period, boolean setIds) {
    timeline.getPeriod(periodIndex, period, setIds);
    return period.set(period.id, period.uid, period.windowIndex, period.durationUs, period.getPositionInWindowUs(), adPlaybackState);
  }

  @Override public int getIndexOfPeriod(Object uid) { return timeline.getIndexOfPeriod(uid); }
  @Override public Object getUidOfPeriod(int periodIndex) { return timeline.getUidOfPeriod(periodIndex); }
}
