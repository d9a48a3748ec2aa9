/*
 * A mutable, parcelable holder of load-control buffer settings, each field starting at its
 * default. apply copies every field from another instance, and Builder.get uses it to hand out a
 * fresh copy, so later changes to the returned object never reach the builder's own instance.
 * writeToParcel packs the seven int settings into one int array and the five flags into one
 * boolean array; CREATOR reads both arrays back in the same order and by the same indices.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Buffering settings of the load control: media time watermarks, byte target, start thresholds,
 * back buffer.
 */
public class BufferConfiguration implements Parcelable {
    public int lowMediaTimeMs = 15000;
    public int highMediaTimeMs = 30000;
    public int minPlaybackStartMs = 2500;
    public int minRebufferStartMs = 5000;
    /**
     * 16 * 1024 * 1024 = 16,777,216 bytes (16 MiB).
     */
    public int bufferSizeBytes = 16 * 1024 * 1024;
    /**
     * 64 * 1024 = 65,536 bytes.
     */
    public int bufferSegmentSize = 64 * 1024;
    public int backBufferDurationMs = 0;
    public boolean prioritizeTimeOverSizeThresholds = true;
    public boolean prioritizeInstreamOverManifestDuration = false;
    public boolean drainWhileCharging = false;
    public boolean audioFeedYieldEnabled = false;
    public boolean videoFeedYieldEnabled = false;

    public BufferConfiguration() {
    }

    /**
     * Copies the values of the given configuration into this one.
     */
    public void apply(BufferConfiguration c) {
        // Copies all twelve fields, including those that toString leaves out. A new field must be
        // added here, in writeToParcel and in createFromParcel, or copies and parcels will
        // silently drop it.
        lowMediaTimeMs = c.lowMediaTimeMs;
        highMediaTimeMs = c.highMediaTimeMs;
        minPlaybackStartMs = c.minPlaybackStartMs;
        minRebufferStartMs = c.minRebufferStartMs;
        bufferSizeBytes = c.bufferSizeBytes;
        bufferSegmentSize = c.bufferSegmentSize;
        backBufferDurationMs = c.backBufferDurationMs;
        prioritizeTimeOverSizeThresholds = c.prioritizeTimeOverSizeThresholds;
        prioritizeInstreamOverManifestDuration = c.prioritizeInstreamOverManifestDuration;
        drainWhileCharging = c.drainWhileCharging;
        audioFeedYieldEnabled = c.audioFeedYieldEnabled;
        videoFeedYieldEnabled = c.videoFeedYieldEnabled;
    }

    public static class Builder {
        private final BufferConfiguration c = new BufferConfiguration();

        public BufferConfiguration get() {
            // Returns a new object rather than c itself, so callers can change what they get
            // without touching the builder's state.
            BufferConfiguration out = new BufferConfiguration();
            out.apply(c);
            return out;
        }
    }

    @Override
    public String toString() {
        // Shows only the six main numbers; bufferSegmentSize and the five flags are left out.
        return "BufferConfiguration{low=" + lowMediaTimeMs + ", high=" + highMediaTimeMs + ", start=" + minPlaybackStartMs
                + ", rebuffer=" + minRebufferStartMs + ", bytes=" + bufferSizeBytes + ", backBuffer=" + backBufferDurationMs + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Array positions 0 to 6 must stay in this order, because createFromParcel reads them by
        // index as i[0] to i[6].
        dest.writeIntArray(new int[] {lowMediaTimeMs, highMediaTimeMs, minPlaybackStartMs, minRebufferStartMs,
                bufferSizeBytes, bufferSegmentSize, backBufferDurationMs});
        // Flag positions 0 to 4 match b[0] to b[4] in createFromParcel.
        dest.writeBooleanArray(new boolean[] {prioritizeTimeOverSizeThresholds, prioritizeInstreamOverManifestDuration,
                drainWhileCharging, audioFeedYieldEnabled, videoFeedYieldEnabled});
    }

    public static final Creator<BufferConfiguration> CREATOR = new Creator<BufferConfiguration>() {
        @Override
        public BufferConfiguration createFromParcel(Parcel in) {
            BufferConfiguration c = new BufferConfiguration();
            // The int array is read before the boolean array because writeToParcel writes them in
            // that order.
            int[] i = in.createIntArray();
            boolean[] b = in.createBooleanArray();
            c.lowMediaTimeMs = i[0];
            c.highMediaTimeMs = i[1];
            c.minPlaybackStartMs = i[2];
            c.minRebufferStartMs = i[3];
            c.bufferSizeBytes = i[4];
            c.bufferSegmentSize = i[5];
            c.backBufferDurationMs = i[6];
            c.prioritizeTimeOverSizeThresholds = b[0];
            c.prioritizeInstreamOverManifestDuration = b[1];
            c.drainWhileCharging = b[2];
            c.audioFeedYieldEnabled = b[3];
            c.videoFeedYieldEnabled = b[4];
            return c;
        }

        @Override
        public BufferConfiguration[] newArray(int size) {
            return new BufferConfiguration[size];
        }
    };
}
