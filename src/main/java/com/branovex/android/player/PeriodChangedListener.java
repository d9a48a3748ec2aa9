package com.branovex.android.player;

import com.branovex.android.player.models.Timeline;

/**
 * Receives the SDK period being played whenever it changes.
 */
public interface PeriodChangedListener {
    void onPeriodChanged(Timeline.Period period);
}
