/*
 * Forwards each timeline change to the events-updated listeners, firing once per period with that
 * period's event streams. enable and disable add and remove one shared listener instance, so
 * disable undoes exactly what enable registered.
 */
package com.branovex.android.player;

import com.branovex.android.player.models.Timeline;

class EventStreamListProvider {

    private PlayerController playerController;
    private TimelineChangedListener timelineChangedListener;

    public EventStreamListProvider(PlayerController playerController) {
        this.playerController = playerController;
        this.timelineChangedListener = new TimelineChangedListenerImpl();
    }

    public void enable() {
        playerController.addTimelineChangedListener(timelineChangedListener);
    }

    public void disable() {
        playerController.removeTimelineChangedListener(timelineChangedListener);
    }


    private class TimelineChangedListenerImpl implements TimelineChangedListener {

        @Override
        public void onTimelineChanged(Timeline timeline) {
            // A timeline with no periods fires nothing.
            for (Timeline.Period period: timeline.getPeriods()) {
                playerController.playerListeners.fireEventsUpdatedEvent(period.getEventStreams(), period);
            }
        }
    }
}
