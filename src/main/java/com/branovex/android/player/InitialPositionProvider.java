package com.branovex.android.player;

import com.branovex.android.player.models.Timeline;

/**
 * Picks where playback starts in a timeline.
 */
public interface InitialPositionProvider {
    /**
     * The start position in microseconds, or C.TIME_UNSET for the default.
     */
    long getInitialPositionUs(Timeline timeline);

    default boolean snapToSegmentStart() {
        return false;
    }
}
