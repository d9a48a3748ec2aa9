package com.branovex.android.player;

import com.branovex.android.player.models.EventMessage;

/**
 * Interface definition for a callback to be notified of events inside a content.
 *
 * <p>You should use this callback if you the event data is only required in this moment, but not afterwards.
 * Use <code>EventStreamListListener</code> if you're interested in all events in a period/timeline.
 *
 * <p> Overview: If the media has events inside it, the player will send these events via cueStart and cueEnd.
 */
public interface EventStreamListener {

    /**
     * Called as soon as the event's metadata is received.
     */
    void onCueStart(EventMessage eventMessage);

    /**
     * Called once playback reaches the event start plus its duration.
     */
    void onCueEnd(EventMessage eventMessage);
}
