package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

/**
 * Player configuration to configure various low latency options.
 */
public class LiveConfiguration implements Parcelable {

    /**
     * These defaults are shared by the field initializers, the default constructor and the
     * Builder. Changing a value here changes all three at once, so a default should not be written
     * out in only one of those places.
     */
    private static final boolean DEFAULT_PREFER_LATENCY_OVER_BUFFER_SAFETY = false;
    /**
     * Constant for which the Dash availability start time offset can be overwritten.
     */
    public static final long DEFAULT_AVAILABILITY_START_TIME_OFFSET_OVERWRITE = C.TIME_UNSET;
    /**
     * Default timesync safety delta. Increase this for unreliable networks.
     */
    public static final long DEFAULT_TIME_SYNC_SAFETY_MS = 0L;

    /**
     * Android looks up a public static field named CREATOR to unparcel this type, so the field
     * must keep its name and stay static.
     */
    public static final Parcelable.Creator<LiveConfiguration> CREATOR = new Creator<LiveConfiguration>() {
        @Override
        public LiveConfiguration createFromParcel(Parcel source) {
            return new LiveConfiguration(source);
        }

        @Override
        public LiveConfiguration[] newArray(int size) {
            return new LiveConfiguration[size];
        }
    };

    private static final CustomUtcTimingElement DEFAULT_UTC_TIMING_ELEMENT = null;
    /**
     * -1 means no minimal live edge latency is applied; 0 targets the live edge itself.
     */
    private static final int DEFAULT_LIVE_EDGE_LATENCY_MS = -1;
    /**
     * The player keeps this many segments behind the tail segment of an HLS live playlist.
     */
    private static final int DEFAULT_HLS_LIVE_TAIL_SEGMENT_INDEX = 2;
    /**
     * Per the field documentation, the playlist update interval is this coefficient times the
     * target duration. For example, with a 6000 ms target duration, 0.5 gives a 3000 ms update
     * interval.
     */
    private static final float DEFAULT_HLS_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT = .5f;
    private static final boolean DEFAULT_HLS_FORCE_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT = false;
    private static final CatchupConfiguration DEFAULT_CATCHUP_CONFIGURATION = CatchupConfiguration.DEFAULT;
    /**
     * C.TIME_UNSET leaves the manifest polling period unrestricted. Any other value is a lower
     * bound on the period in milliseconds.
     */
    private static final long DEFAULT_MIN_MANIFEST_UPDATE_PERIOD_MS = C.TIME_UNSET;
    private static final boolean DEFAULT_SNAP_TO_SEGMENT_START = true;
    private static final int DEFAULT_NOTIFY_MANIFEST_INTERVAL_MS = -1;

    /**
     * Custom UTC timing element to overwrite the internal logic of the SDK in detection of the time server.
     */
    public CustomUtcTimingElement customUtcTimingElement = DEFAULT_UTC_TIMING_ELEMENT;

    /**
     * Defines the minimal target latency towards the live edge.
     * Must be set to 0 for effectively play at the live edge. (Note at the live edge the player is busy most of the time doing communication
     * so may not
     * suitable for most battery optimized low latency streaming.)
     * <p>
     * Set to -1 to ignore (this is the default).
     * <p>
     * The latency could be more than this value.
     * <p>
     * Should be only used for Live content.
     */
    public int liveEdgeLatencyMs = DEFAULT_LIVE_EDGE_LATENCY_MS;

    /**
     * Developer fine control of HLS live tail segment.
     * <p>
     * The SDK will make sure you will be N-th segment behind of the Tail Segment, while N is value you set
     * in #hlsLiveTailSegmentIndex.
     * <p>
     * By default this is set to 2 (~ 2 Segments + buffer [~0-2sec]). The buffer is managed by the player and is equal
     * to liveEdgeLatencyMs.
     */
    public int hlsLiveTailSegmentIndex = DEFAULT_HLS_LIVE_TAIL_SEGMENT_INDEX;

    /**
     * If set, this value will be used to calculate the playlist update frequency in the form of
     * playlistUpdateTargetDurationCoefficient x targetDurationMs
     * <p>
     * Override this value for Live HLS in order to increase the update frequency, and therefore decrease the latency.
     * <p>
     * HLS v3 and v6 (LL).
     * <p>
     * Warning: If you know what you're doing :)
     */
    public float hlsPlaylistUpdateTargetDurationCoefficient = DEFAULT_HLS_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT;

    /**
     * If true then the live edge latency will be tuned only when master playlist is reloaded (to force the stream to load new default variant)
     * <p>
     * The latency won't be tuned when new media playlist is reloaded for the current variant track.
     * <p>
     * !!! WARNING !!! Please be aware that changing variant tracks here will cause a full video buffer reload.
     */
    public boolean hlsForcePlaylistUpdateTargetDuration = DEFAULT_HLS_FORCE_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT;


    /**
     * The catchup configuration @see {@link CatchupConfiguration#DEFAULT}
     */
    public CatchupConfiguration catchupConfiguration = DEFAULT_CATCHUP_CONFIGURATION;

    /**
     * Override this to force to poll the playlist <b>NO MORE</b> than <code>minManifestUpdatePeriodMs</code>
     * <p>
     * Warning: Use it with caution.
     */
    public long minManifestUpdatePeriodMs = DEFAULT_MIN_MANIFEST_UPDATE_PERIOD_MS;

    /**
     * Overwrite for the latency display. Note the player
     * still operates on availability start time (MPD) for its calculations.
     */
    public long availabilityStartTimeOffsetOverwriteMs = DEFAULT_AVAILABILITY_START_TIME_OFFSET_OVERWRITE;

    /**
     * Safety delta towards the time server. Increase this for unreliable networks.
     */
    public long timesyncSafetyMs = DEFAULT_TIME_SYNC_SAFETY_MS;

    /**
     * Set this to true if the player should prefer increasing play rates and reducing the buffer safety level versus only increasing the play rates.
     */
    public boolean preferLatencyOverBufferSafety = DEFAULT_PREFER_LATENCY_OVER_BUFFER_SAFETY;

    /**
     * Throttle the media playlist callback to the defined value.
     * <p>
     * Use only if you want to get notifications in larger intervals.
     */
    public int notifyManifestIntervalMs = DEFAULT_NOTIFY_MANIFEST_INTERVAL_MS;

    /**
     * Always snap to the segment start or just seek to the last time bar
     * by default the player will snap to the segment start.
     */
    public boolean snapToSegmentStart = DEFAULT_SNAP_TO_SEGMENT_START;

    /**
     * Constructs a configuration with default values.
     */
    public LiveConfiguration() {
        // Arguments are positional and several neighbours share a type (three longs, two ints,
        // booleans). A swapped pair still compiles but assigns the wrong setting, so this list
        // must follow the parameter order of the full constructor.
        this(DEFAULT_UTC_TIMING_ELEMENT, DEFAULT_LIVE_EDGE_LATENCY_MS, DEFAULT_HLS_LIVE_TAIL_SEGMENT_INDEX,
                DEFAULT_HLS_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT,
                DEFAULT_HLS_FORCE_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT,
                DEFAULT_CATCHUP_CONFIGURATION, DEFAULT_MIN_MANIFEST_UPDATE_PERIOD_MS,
                DEFAULT_SNAP_TO_SEGMENT_START, DEFAULT_AVAILABILITY_START_TIME_OFFSET_OVERWRITE, DEFAULT_TIME_SYNC_SAFETY_MS,
                DEFAULT_NOTIFY_MANIFEST_INTERVAL_MS, DEFAULT_PREFER_LATENCY_OVER_BUFFER_SAFETY);
    }

    /**
     * Rebuilds an instance from a Parcel. The reads must follow exactly the order and types used
     * in writeToParcel, because a Parcel holds no field names. Adding, removing or reordering a
     * field on one side only shifts every later value and corrupts the result.
     */
    protected LiveConfiguration(final Parcel in) {
        // The class loader of the concrete type is passed so the nested Parcelable can be found
        // when unparcelling in another process. A null element written by writeParcelable comes
        // back as null here.
        this.customUtcTimingElement = in.readParcelable(CustomUtcTimingElement.class.getClassLoader());
        this.liveEdgeLatencyMs = in.readInt();
        this.hlsLiveTailSegmentIndex = in.readInt();
        this.hlsPlaylistUpdateTargetDurationCoefficient = in.readFloat();
        // Booleans travel as ints (1 or 0), so any non-zero value reads as true. This must stay in
        // step with the "? 1 : 0" writes.
        this.hlsForcePlaylistUpdateTargetDuration = in.readInt() != 0;
        this.catchupConfiguration = in.readParcelable(CatchupConfiguration.class.getClassLoader());
        this.minManifestUpdatePeriodMs = in.readLong();
        this.snapToSegmentStart = in.readInt() != 0;
        this.availabilityStartTimeOffsetOverwriteMs = in.readLong();
        this.timesyncSafetyMs = in.readLong();
        this.notifyManifestIntervalMs = in.readInt();
        this.preferLatencyOverBufferSafety = in.readInt() != 0;
    }

    /**
     * Constructs a configuration with the given values.
     */
    public LiveConfiguration(final CustomUtcTimingElement customUtcTimingElement, final int liveEdgeLatencyMs,
                             final int hlsLiveTailSegmentIndex, final float hlsPlaylistUpdateTargetDurationCoefficient,
                             final boolean hlsForcePlaylistUpdateTargetDuration, final CatchupConfiguration catchupConfiguration,
                             final long minManifestUpdatePeriodMs, final boolean snapToSegmentStart,
                             final long availabilityStartTimeOffsetOverwriteMs, final long timesyncSafetyMs,
                             final int notifyManifestIntervalMs, final boolean preferLatencyOverBufferSafety) {
        // Values are stored as given with no range checks. Both object arguments may be null;
        // equals, hashCode and the Parcel methods handle null for them.
        this.customUtcTimingElement = customUtcTimingElement;
        this.liveEdgeLatencyMs = liveEdgeLatencyMs;
        this.hlsLiveTailSegmentIndex = hlsLiveTailSegmentIndex;
        this.hlsPlaylistUpdateTargetDurationCoefficient = hlsPlaylistUpdateTargetDurationCoefficient;
        this.hlsForcePlaylistUpdateTargetDuration = hlsForcePlaylistUpdateTargetDuration;
        this.catchupConfiguration = catchupConfiguration;
        this.minManifestUpdatePeriodMs = minManifestUpdatePeriodMs;
        this.snapToSegmentStart = snapToSegmentStart;
        this.availabilityStartTimeOffsetOverwriteMs = availabilityStartTimeOffsetOverwriteMs;
        this.timesyncSafetyMs = timesyncSafetyMs;
        this.notifyManifestIntervalMs = notifyManifestIntervalMs;
        this.preferLatencyOverBufferSafety = preferLatencyOverBufferSafety;
    }

    @Override
    public String toString() {
        return "LiveConfiguration " +
                "customUtcTimingElement=" + customUtcTimingElement +
                ", liveEdgeLatencyMs=" + liveEdgeLatencyMs +
                ", hlsLiveTailSegmentIndex=" + hlsLiveTailSegmentIndex +
                ", hlsPlaylistUpdateTargetDurationCoefficient=" + hlsPlaylistUpdateTargetDurationCoefficient +
                ", hlsForcePlaylistUpdateTargetDuration=" + hlsForcePlaylistUpdateTargetDuration +
                ", minManifestUpdatePeriodMs=" + minManifestUpdatePeriodMs +
                ", snapToSegmentStart=" + snapToSegmentStart +
                ", availabilityStartTimeOffsetOverwriteMs=" + availabilityStartTimeOffsetOverwriteMs +
                ", timesyncSafetyMs=" + timesyncSafetyMs +
                ", catchup configuration=" + catchupConfiguration +
                ", notifyManifestIntervalMs=" + notifyManifestIntervalMs;
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Write order is part of the Parcel format and must match the reads in the Parcel
        // constructor one for one. Each new field has to be appended on both sides at the same
        // position.
        dest.writeParcelable(this.customUtcTimingElement, flags);
        dest.writeInt(this.liveEdgeLatencyMs);
        dest.writeInt(this.hlsLiveTailSegmentIndex);
        dest.writeFloat(this.hlsPlaylistUpdateTargetDurationCoefficient);
        // Booleans are written as ints; the reading side treats any non-zero value as true.
        dest.writeInt(this.hlsForcePlaylistUpdateTargetDuration ? 1 : 0);
        dest.writeParcelable(this.catchupConfiguration, flags);
        dest.writeLong(this.minManifestUpdatePeriodMs);
        dest.writeInt(this.snapToSegmentStart ? 1 : 0);
        dest.writeLong(this.availabilityStartTimeOffsetOverwriteMs);
        dest.writeLong(this.timesyncSafetyMs);
        dest.writeInt(this.notifyManifestIntervalMs);
        dest.writeInt(this.preferLatencyOverBufferSafety ? 1 : 0);
    }

    @Override
    public int hashCode() {
        int result = 0;
        // A null field contributes 0, matching equals, where two nulls count as equal.
        result = 31 * result + (customUtcTimingElement != null ? customUtcTimingElement.hashCode() : 0);
        result = 31 * result + Integer.valueOf(liveEdgeLatencyMs).hashCode();
        result = 31 * result + Integer.valueOf(hlsLiveTailSegmentIndex).hashCode();
        result = 31 * result + Float.valueOf(hlsPlaylistUpdateTargetDurationCoefficient).hashCode();
        result = 31 * result + Boolean.valueOf(hlsForcePlaylistUpdateTargetDuration).hashCode();
        result = 31 * result + (catchupConfiguration != null ? catchupConfiguration.hashCode() : 0);
        result = 31 * result + Long.valueOf(minManifestUpdatePeriodMs).hashCode();
        result = 31 * result + Boolean.valueOf(snapToSegmentStart).hashCode();
        result = 31 * result + Long.valueOf(availabilityStartTimeOffsetOverwriteMs).hashCode();
        result = 31 * result + Long.valueOf(timesyncSafetyMs).hashCode();
        result = 31 * result + Integer.valueOf(notifyManifestIntervalMs).hashCode();
        result = 31 * result + Boolean.valueOf(preferLatencyOverBufferSafety).hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // getClass() is used instead of instanceof, so a subclass instance never equals a plain
        // LiveConfiguration, even when all fields match.
        if (o == null || getClass() != o.getClass()) return false;

        final LiveConfiguration that = (LiveConfiguration) o;

        // Util.areEqual treats two nulls as equal, which is why both nullable object fields go
        // through it. Primitive fields compare directly.
        return Util.areEqual(this.customUtcTimingElement, that.customUtcTimingElement) &&
                this.liveEdgeLatencyMs == that.liveEdgeLatencyMs &&
                this.hlsLiveTailSegmentIndex == that.hlsLiveTailSegmentIndex &&
                this.hlsPlaylistUpdateTargetDurationCoefficient == that.hlsPlaylistUpdateTargetDurationCoefficient &&
                this.hlsForcePlaylistUpdateTargetDuration == that.hlsForcePlaylistUpdateTargetDuration &&
                Util.areEqual(this.catchupConfiguration, that.catchupConfiguration) &&
                this.minManifestUpdatePeriodMs == that.minManifestUpdatePeriodMs &&
                this.snapToSegmentStart == that.snapToSegmentStart &&
                this.availabilityStartTimeOffsetOverwriteMs == that.availabilityStartTimeOffsetOverwriteMs &&
                this.timesyncSafetyMs == that.timesyncSafetyMs &&
                this.notifyManifestIntervalMs == that.notifyManifestIntervalMs &&
                this.preferLatencyOverBufferSafety == that.preferLatencyOverBufferSafety;
    }

    /**
     * Copies all settings of the passed configuration, if it is not null.
     */
    public synchronized void apply(final LiveConfiguration liveConfig) {
        // A null argument is ignored and leaves every current setting in place.
        if (liveConfig != null) {
            // References are assigned, not duplicated, so after this call both configurations
            // share the same timing element and catchup configuration objects. Changing one of
            // those objects affects both.
            this.customUtcTimingElement = liveConfig.customUtcTimingElement;
            this.liveEdgeLatencyMs = liveConfig.liveEdgeLatencyMs;
            this.hlsLiveTailSegmentIndex = liveConfig.hlsLiveTailSegmentIndex;
            this.hlsPlaylistUpdateTargetDurationCoefficient = liveConfig.hlsPlaylistUpdateTargetDurationCoefficient;
            this.hlsForcePlaylistUpdateTargetDuration = liveConfig.hlsForcePlaylistUpdateTargetDuration;
            this.catchupConfiguration = liveConfig.catchupConfiguration;
            this.minManifestUpdatePeriodMs = liveConfig.minManifestUpdatePeriodMs;
            this.snapToSegmentStart = liveConfig.snapToSegmentStart;
            this.availabilityStartTimeOffsetOverwriteMs = liveConfig.availabilityStartTimeOffsetOverwriteMs;
            this.timesyncSafetyMs = liveConfig.timesyncSafetyMs;
            this.notifyManifestIntervalMs = liveConfig.notifyManifestIntervalMs;
            this.preferLatencyOverBufferSafety = liveConfig.preferLatencyOverBufferSafety;
        }
    }

    public static class Builder {

        private CustomUtcTimingElement customUtcTimingElement = DEFAULT_UTC_TIMING_ELEMENT;
        private int liveEdgeLatencyMs = DEFAULT_LIVE_EDGE_LATENCY_MS;
        private int hlsLiveTailSegmentIndex = DEFAULT_HLS_LIVE_TAIL_SEGMENT_INDEX;
        private float hlsPlaylistUpdateTargetDurationCoefficient = DEFAULT_HLS_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT;
        private boolean hlsForcePlaylistUpdateTargetDuration = DEFAULT_HLS_FORCE_PLAYLIST_UPDATE_TARGET_DURATION_COEFFICIENT;
        private CatchupConfiguration catchupConfiguration = DEFAULT_CATCHUP_CONFIGURATION;
        private long minManifestUpdatePeriodMs = DEFAULT_MIN_MANIFEST_UPDATE_PERIOD_MS;
        private boolean snapToSegmentStart = DEFAULT_SNAP_TO_SEGMENT_START;
        private long availabilityStartTimeOffsetOverwriteMs = DEFAULT_AVAILABILITY_START_TIME_OFFSET_OVERWRITE;
        private long timesyncSafetyMs = DEFAULT_TIME_SYNC_SAFETY_MS;
        private int notifyManifestIntervalMs = DEFAULT_NOTIFY_MANIFEST_INTERVAL_MS;
        private boolean preferLatencyOverBufferSafety = DEFAULT_PREFER_LATENCY_OVER_BUFFER_SAFETY;

        /**
         * Starts with the same defaults as the public no-argument constructor of
         * LiveConfiguration.
         */
        public Builder() {
            // empty constructor
        }


        /**
         * Starts from every value of an existing configuration, so only the settings changed
         * afterwards differ in the result of get().
         */
        public Builder(final LiveConfiguration configuration) {
            // Dereferences the argument without a check, so passing null throws
            // NullPointerException. Object fields are shared with the source configuration, not
            // duplicated.
            this.customUtcTimingElement = configuration.customUtcTimingElement;
            this.liveEdgeLatencyMs = configuration.liveEdgeLatencyMs;
            this.hlsLiveTailSegmentIndex = configuration.hlsLiveTailSegmentIndex;
            this.hlsPlaylistUpdateTargetDurationCoefficient = configuration.hlsPlaylistUpdateTargetDurationCoefficient;
            this.hlsForcePlaylistUpdateTargetDuration = configuration.hlsForcePlaylistUpdateTargetDuration;
            this.catchupConfiguration = configuration.catchupConfiguration;
            this.minManifestUpdatePeriodMs = configuration.minManifestUpdatePeriodMs;
            this.snapToSegmentStart = configuration.snapToSegmentStart;
            this.availabilityStartTimeOffsetOverwriteMs = configuration.availabilityStartTimeOffsetOverwriteMs;
            this.timesyncSafetyMs = configuration.timesyncSafetyMs;
            this.notifyManifestIntervalMs = configuration.notifyManifestIntervalMs;
            this.preferLatencyOverBufferSafety = configuration.preferLatencyOverBufferSafety;
        }

        /**
         * Custom timing element for UTC detection.
         *
         * @see {@link LiveConfiguration#customUtcTimingElement}
         */
        public Builder customUtcTimingElement(final CustomUtcTimingElement customUtcTimingElement) {
            this.customUtcTimingElement = customUtcTimingElement;
            return this;
        }

        /**
         * Sets the minimal target latency. The player won't go below this latency. Set to -1 to ignore (this is the default).
         *
         * @see {@link LiveConfiguration#liveEdgeLatencyMs}
         */
        public Builder liveEdgeLatencyMs(final int liveEdgeLatencyMs) {
            this.liveEdgeLatencyMs = liveEdgeLatencyMs;
            return this;
        }

        /**
         * HLS master playlist only, sets segment index where the Live Tail begins, @see {@link LiveConfiguration#hlsLiveTailSegmentIndex}
         *
         * @see {@link LiveConfiguration#hlsLiveTailSegmentIndex}
         */
        public Builder hlsLiveTailSegmentIndex(final int hlsLiveTailSegmentIndex) {
            this.hlsLiveTailSegmentIndex = hlsLiveTailSegmentIndex;
            return this;
        }

        /**
         * HLS playlist coefficient @see {@link LiveConfiguration#hlsPlaylistUpdateTargetDurationCoefficient}
         *
         * @param hlsForcePlaylistUpdateTargetDuration If `true` then the live edge will be tuned when master playlist is reloaded
         */
        public Builder hlsPlaylistUpdateTargetDurationCoefficient(final float hlsPlaylistUpdateTargetDurationCoefficient,
                                                                  final boolean hlsForcePlaylistUpdateTargetDuration) {
            // The coefficient and the force flag are always set together. Callers who only want to
            // change one must pass the current value of the other.
            this.hlsPlaylistUpdateTargetDurationCoefficient = hlsPlaylistUpdateTargetDurationCoefficient;
            this.hlsForcePlaylistUpdateTargetDuration = hlsForcePlaylistUpdateTargetDuration;
            return this;
        }

        /**
         * Catchup configuration @see {@link LiveConfiguration#catchupConfiguration}
         */
        public Builder catchupConfiguration(final CatchupConfiguration catchupConfiguration) {
            this.catchupConfiguration = catchupConfiguration;
            return this;
        }

        /**
         * Latency configuration for unreliable networks @see {@link LiveConfiguration#minManifestUpdatePeriodMs}
         */
        public Builder minManifestUpdatePeriodMs(final long minManifestUpdatePeriodMs) {
            this.minManifestUpdatePeriodMs = minManifestUpdatePeriodMs;
            return this;
        }

        /**
         * Set to false to disable snap behaviour @see {@link LiveConfiguration#snapToSegmentStart}
         */
        public Builder snapToSegmentStart(final boolean snapToSegmentStart) {
            this.snapToSegmentStart = snapToSegmentStart;
            return this;
        }

        /**
         * Sets the overwrite for the availability start time, @see {@link LiveConfiguration#availabilityStartTimeOffsetOverwriteMs}
         * <p>
         * Use it with caution. Test thoroughly
         * with seeking, unpause etc. and ensure your content/project is configured correctly to avoid playback problems.
         */
        public Builder availabilityStartTimeOffsetOverwriteMs(final long availabilityStartTimeOffsetOverwriteMs) {
            this.availabilityStartTimeOffsetOverwriteMs = availabilityStartTimeOffsetOverwriteMs;
            return this;
        }

        /**
         * Sets the delta time to the time server. This could be helpful with playback in unreliable networks,
         * increase the time safety delta.
         */
        public Builder timesyncSafetyMs(final long timesyncSafetyMs) {
            this.timesyncSafetyMs = timesyncSafetyMs;
            return this;
        }

        /**
         * Throttle the manifest reload callback, @see {@link LiveConfiguration#notifyManifestIntervalMs}
         */
        public Builder notifyManifestIntervalMs(final int notifyManifestIntervalMs) {
            this.notifyManifestIntervalMs = notifyManifestIntervalMs;
            return this;
        }

        /**
         * Prefer increasing the playback speed over reducing the buffering safety level. @see {@link LiveConfiguration#preferLatencyOverBufferSafety}
         */
        public Builder preferLatencyOverBufferSafety(final boolean preferLatencyOverBufferSafety) {
            this.preferLatencyOverBufferSafety = preferLatencyOverBufferSafety;
            return this;
        }

        /**
         * Builds a configuration from the Builder's current values. Unset values keep the same
         * defaults as the public no-argument constructor.
         */
        public LiveConfiguration get() {
            // Same positional argument order as the full constructor. Each call builds a new
            // instance, so the Builder can be reused and later setter calls do not change
            // configurations it already returned.
            return new LiveConfiguration(this.customUtcTimingElement, this.liveEdgeLatencyMs,
                    this.hlsLiveTailSegmentIndex, this.hlsPlaylistUpdateTargetDurationCoefficient,
                    this.hlsForcePlaylistUpdateTargetDuration, this.catchupConfiguration,
                    this.minManifestUpdatePeriodMs, this.snapToSegmentStart,
                    this.availabilityStartTimeOffsetOverwriteMs, this.timesyncSafetyMs,
                    this.notifyManifestIntervalMs, this.preferLatencyOverBufferSafety);
        }

    }

}
