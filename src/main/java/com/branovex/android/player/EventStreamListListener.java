package com.branovex.android.player;

import com.branovex.android.player.models.EventStream;
import com.branovex.android.player.models.Timeline;

import java.util.List;

/**
 * This listener is called whenever the underlying event data is changed to
 * an persistent/aggregated interface. You should use this callback if you
 * want to present the current set of events, but not necessarily being updated
 * when these events are popping out of scope.

 * @see EventStreamListener
 */

public interface EventStreamListListener {

    /**
     * Called once for each period every time the timeline changes. It is called even for periods
     * whose events did not change.
     */
    void onEventsUpdated(List<EventStream> eventStreams, Timeline.Period period);
}
