/*
 * Describes one event stream of a period. The Builder takes scheme and value up front, then
 * collects the timescale, presentation times and events, and get builds the EventStream.
 */
package com.branovex.android.player.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An event stream of a period: its scheme, value, timescale and events with their times.
 */
public class EventStream {
    public final String schemeIdUri;
    public final String value;
    public final long timescale;
    public final List<Long> presentationTimesUs;
    public final List<EventMessage> events;

    private EventStream(Builder b) {
        this.schemeIdUri = b.schemeIdUri;
        this.value = b.value;
        this.timescale = b.timescale;
        // Wraps the builder's own lists without copying, so adding to the same builder after get
        // also changes this stream's lists. Only the wrapper rejects changes made through this
        // object.
        this.presentationTimesUs = Collections.unmodifiableList(b.presentationTimesUs);
        this.events = Collections.unmodifiableList(b.events);
    }

    public static class Builder {
        private final String schemeIdUri;
        private final String value;
        /**
         * Stays 0 when timescale is never called.
         */
        private long timescale;
        private final List<Long> presentationTimesUs = new ArrayList<>();
        private final List<EventMessage> events = new ArrayList<>();

        public Builder(String schemeIdUri, String value) {
            this.schemeIdUri = schemeIdUri;
            this.value = value;
        }

        public Builder timescale(long timescale) {
            this.timescale = timescale;
            return this;
        }

        /**
         * Appends, so repeated calls accumulate entries in order, duplicates included. A null list
         * throws NullPointerException from addAll.
         */
        public Builder addPresentationTimesUs(List<Long> presentationTimesUs) {
            this.presentationTimesUs.addAll(presentationTimesUs);
            return this;
        }

        public Builder addEvents(List<EventMessage> events) {
            this.events.addAll(events);
            return this;
        }

        public EventStream get() {
            return new EventStream(this);
        }
    }
}
