/*
 * An immutable event of an event stream, filled through the Builder and created by get.
 */
package com.branovex.android.player.models;

/**
 * An event (cue) of an event stream or an in-band emsg box.
 */
public class EventMessage {
    public final long durationMs;
    public final long id;
    public final String schemeIdUri;
    public final String value;
    /**
     * Keeps the array passed to the builder by reference, so later writes into that array show
     * through here.
     */
    public final byte[] messageData;

    /**
     * Copies the builder's current values, so a builder can be reused and later setter calls leave
     * events already built unchanged.
     */
    private EventMessage(Builder b) {
        this.durationMs = b.durationMs;
        this.id = b.id;
        this.schemeIdUri = b.schemeIdUri;
        this.value = b.value;
        this.messageData = b.messageData;
    }

    public static class Builder {
        /**
         * Fields that are never set keep Java defaults: 0 for durationMs and id, and null for the
         * strings and the data.
         */
        private long durationMs;
        private long id;
        private String schemeIdUri;
        private String value;
        private byte[] messageData;

        public Builder durationMs(long durationMs) {
            this.durationMs = durationMs;
            return this;
        }

        public Builder id(long id) {
            this.id = id;
            return this;
        }

        public Builder schemeIdUri(String schemeIdUri) {
            this.schemeIdUri = schemeIdUri;
            return this;
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        public Builder messageData(byte[] messageData) {
            this.messageData = messageData;
            return this;
        }

        public EventMessage get() {
            return new EventMessage(this);
        }
    }
}
