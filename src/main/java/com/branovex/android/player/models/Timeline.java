/*
 * An immutable view of windows and periods built with nested builders. Timeline.Builder collects
 * Window and Period objects, and each Window.Builder or Period.Builder gathers its own values
 * before its get creates the object. A period points to its window by index and carries video,
 * audio and subtitle tracks, manifest descriptors and event streams. Every list is exposed through
 * a read-only wrapper over the builder's list.
 */
package com.branovex.android.player.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's view of the player timeline: its windows and periods, each period with the tracks,
 * descriptors and event streams its manifest gives.
 */
public class Timeline {
    /**
     * A shared instance built from a fresh builder with no windows or periods, so isEmpty is true
     * for it.
     */
    public static final Timeline EMPTY = new Builder().get();

    private final List<Window> windows;
    private final List<Period> periods;

    private Timeline(List<Window> windows, List<Period> periods) {
        // Wraps the builder's lists without copying. Adding to the builder after get therefore
        // also changes a timeline that was already returned.
        this.windows = Collections.unmodifiableList(windows);
        this.periods = Collections.unmodifiableList(periods);
    }

    public List<Window> getWindows() {
        return windows;
    }

    public List<Period> getPeriods() {
        return periods;
    }

    public Period getPeriod(int index) {
        // Throws IndexOutOfBoundsException for any index outside 0 to the period count minus one.
        return periods.get(index);
    }

    public boolean isEmpty() {
        // Checks only the windows, so a timeline with periods but no windows still counts as
        // empty.
        return windows.isEmpty();
    }

    public static class Builder {
        private final List<Window> windows = new ArrayList<>();
        private final List<Period> periods = new ArrayList<>();

        public Builder addWindow(Window window) {
            windows.add(window);
            return this;
        }

        public Builder addPeriod(Period period) {
            periods.add(period);
            return this;
        }

        public Timeline get() {
            // Nothing here checks that windows and periods agree; each period's windowIndex is
            // taken as given.
            return new Timeline(windows, periods);
        }
    }

    public static class Window {
        public final long durationUs;
        public final boolean dynamic;
        /**
         * The offset of the window start inside its first period, which stays 0 unless set.
         */
        public final long positionInFirstPeriodUs;

        private Window(long durationUs, boolean dynamic, long positionInFirstPeriodUs) {
            this.durationUs = durationUs;
            this.dynamic = dynamic;
            this.positionInFirstPeriodUs = positionInFirstPeriodUs;
        }

        public static class Builder {
            private long durationUs;
            /**
             * Values that are never set default to 0 and false.
             */
            private boolean dynamic;
            private long positionInFirstPeriodUs;

            public Builder durationUs(long durationUs) {
                this.durationUs = durationUs;
                return this;
            }

            public Builder dynamic(boolean dynamic) {
                this.dynamic = dynamic;
                return this;
            }

            public Builder positionInFirstPeriodUs(long positionInFirstPeriodUs) {
                this.positionInFirstPeriodUs = positionInFirstPeriodUs;
                return this;
            }

            public Window get() {
                return new Window(durationUs, dynamic, positionInFirstPeriodUs);
            }
        }
    }

    public static class Period {
        public final Object id;
        /**
         * An index into getWindows for the window this period belongs to. It defaults to 0 and is
         * not checked against the window list.
         */
        public final int windowIndex;
        public final long durationUs;
        public final long positionInWindowUs;
        private final List<VideoTrack> videoTracks;
        private final List<AudioTrack> audioTracks;
        private final List<SubtitleTrack> subtitleTracks;
        /**
         * Descriptors are kept as plain objects, since addDescriptors accepts a list of any
         * element type.
         */
        private final List<Object> descriptors;
        private final List<EventStream> eventStreams;

        private Period(Builder b) {
            this.id = b.id;
            this.windowIndex = b.windowIndex;
            this.durationUs = b.durationUs;
            this.positionInWindowUs = b.positionInWindowUs;
            this.videoTracks = Collections.unmodifiableList(b.videoTracks);
            this.audioTracks = Collections.unmodifiableList(b.audioTracks);
            this.subtitleTracks = Collections.unmodifiableList(b.subtitleTracks);
            this.descriptors = Collections.unmodifiableList(b.descriptors);
            this.eventStreams = Collections.unmodifiableList(b.eventStreams);
        }

        public List<VideoTrack> getVideoTracks() {
            return videoTracks;
        }

        public List<AudioTrack> getAudioTracks() {
            return audioTracks;
        }

        public List<SubtitleTrack> getSubtitleTracks() {
            return subtitleTracks;
        }

        public List<Object> getDescriptors() {
            return descriptors;
        }

        public List<EventStream> getEventStreams() {
            return eventStreams;
        }

        public static class Builder {
            /**
             * The id stays null unless set, and windowIndex, durationUs and positionInWindowUs
             * default to 0.
             */
            private Object id;
            private int windowIndex;
            private long durationUs;
            private long positionInWindowUs;
            private final List<VideoTrack> videoTracks = new ArrayList<>();
            private final List<AudioTrack> audioTracks = new ArrayList<>();
            private final List<SubtitleTrack> subtitleTracks = new ArrayList<>();
            private final List<Object> descriptors = new ArrayList<>();
            private final List<EventStream> eventStreams = new ArrayList<>();

            public Builder id(Object id) {
                this.id = id;
                return this;
            }

            public Builder windowIndex(int windowIndex) {
                this.windowIndex = windowIndex;
                return this;
            }

            public Builder durationUs(long durationUs) {
                this.durationUs = durationUs;
                return this;
            }

            public Builder positionInWindowUs(long positionInWindowUs) {
                this.positionInWindowUs = positionInWindowUs;
                return this;
            }

            public Builder addVideoTrack(VideoTrack track) {
                videoTracks.add(track);
                return this;
            }

            public Builder addAudioTrack(AudioTrack track) {
                audioTracks.add(track);
                return this;
            }

            public Builder addSubtitleTrack(SubtitleTrack track) {
                subtitleTracks.add(track);
                return this;
            }

            /**
             * Appends all entries, so repeated calls accumulate them. The wildcard parameter
             * accepts descriptors of any type.
             */
            public Builder addDescriptors(List<?> descriptors) {
                this.descriptors.addAll(descriptors);
                return this;
            }

            public Builder addEventStreams(List<EventStream> eventStreams) {
                this.eventStreams.addAll(eventStreams);
                return this;
            }

            public Period get() {
                // Each get wraps the same builder lists. Two periods built from one builder share
                // their contents, and later adds show up in both.
                return new Period(this);
            }
        }
    }
}
