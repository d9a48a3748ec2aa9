/*
 * Turns in-stream event messages into cue start and cue end callbacks. For each EventMessage with
 * a usable duration, a cue start fires at once, and a self-deleting player message is scheduled at
 * the current position plus the event duration; when the player delivers it, EventTarget fires the
 * matching cue end. Both callbacks go through the shared PlayerController's listeners, each with a
 * freshly built SDK copy of the same event.
 */
package com.branovex.android.player;

import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.util.List;

public class EventMetadataListener implements MetadataListener {
    /**
     * Events whose duration equals this sentinel get neither a cue start nor a cue end.
     */
    private static final long UNSET_EVENT_DURATION = 2481536660L;

    private PlayerController playerController;

    public EventMetadataListener(final PlayerController playerController) {
        this.playerController = playerController;
    }

    @Override
    public void onMetadata(final List<Metadata.Entry> listOfMetadata) {
        for (Metadata.Entry metadata : listOfMetadata) {
            if (metadata instanceof EventMessage) {
                EventMessage message = (EventMessage) metadata;
                // Without a player the end cannot be scheduled, so the start is skipped as well,
                // keeping starts and ends paired.
                if (message.durationMs != UNSET_EVENT_DURATION && playerController.getPlayer() != null) {
                    // For example, if the position converts to 10,000 ms and durationMs is 5,000,
                    // the cue end is scheduled at 15,000 ms.
                    long positionMs = TimeUtils.us2ms(playerController.getPosition()) + message.durationMs;
                    playerController.playerListeners.fireCueStartEvent(toPrestoEventMessage(message));
                    // Deleting after delivery means the end cue fires once and the message does
                    // not linger for a later pass over the same position.
                    playerController.getPlayer().createMessage(new EventTarget(message))
                            .setDeleteAfterDelivery(true)
                            .setPosition(positionMs)
                            .send();
                }
            }
        }
    }

    /**
     * Copies every field the SDK model takes from the ExoPlayer event, so the start and end
     * callbacks carry the same values.
     */
    private com.branovex.android.player.models.EventMessage toPrestoEventMessage(com.google.android.exoplayer2.metadata.emsg.EventMessage exoEvent) {
        com.branovex.android.player.models.EventMessage.Builder builder = new com.branovex.android.player.models.EventMessage.Builder();
        builder.durationMs(exoEvent.durationMs);
        builder.id(exoEvent.id);
        builder.schemeIdUri(exoEvent.schemeIdUri);
        builder.value(exoEvent.value);
        builder.messageData(exoEvent.messageData);
        return builder.get();
    }

    /**
     * Holds the original event so that handleMessage, which ignores the message type and payload,
     * can rebuild it for the cue end.
     */
    private class EventTarget implements PlayerMessage.Target {
        private final EventMessage eventMessage;

        public EventTarget(EventMessage eventMessage) {
            this.eventMessage = eventMessage;
        }

        @Override
        public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
            playerController.playerListeners.fireCueEndEvent(toPrestoEventMessage(eventMessage));
        }
    }
}
