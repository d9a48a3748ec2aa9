package com.branovex.android.player;

import com.branovex.android.player.models.Timeline;

/**
 * Receives the SDK timeline whenever it changes.
 */
public interface TimelineChangedListener {
    void onTimelineChanged(Timeline timeline);
}
