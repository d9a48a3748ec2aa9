package com.branovex.android.player;

import com.google.android.exoplayer2.Timeline;

/**
 * Receives the player's timeline and period changes.
 */
public interface TimelineListener {
    void onTimelineChanged(Timeline timeline, Object manifest);

    void onPeriodChanged(Timeline.Period period);
}
