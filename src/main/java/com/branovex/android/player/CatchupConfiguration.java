/*
 * An immutable, parcelable set of live catch-up settings: an on/off flag, a playback speed, and
 * minimum and maximum latencies in milliseconds. equals compares all four fields. writeToParcel
 * writes them in field order, and CREATOR reads them back in that same order.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a live stream catches up with the live edge: by speeding up when a little behind, by
 * seeking when far behind.
 */
public class CatchupConfiguration implements Parcelable {

    /**
     * What a catch-up seek was made for.
     */
    public enum Type {
        SEEK_TO_LIVE_EDGE,
        SPEED_UP
    }

    /**
     * Catch-up is off by default. With enabled set, the values would mean speed 1.2 when latency
     * is over 3000 ms, and a seek when it is over 10000 ms.
     */
    public static final CatchupConfiguration DEFAULT = new CatchupConfiguration(false, 1.2f, 3000, 10000);

    public final boolean enabled;
    public final float speed;
    public final long minLatencyMs;
    public final long maxLatencyMs;

    public CatchupConfiguration(boolean enabled, float speed, long minLatencyMs, long maxLatencyMs) {
        this.enabled = enabled;
        this.speed = speed;
        this.minLatencyMs = minLatencyMs;
        this.maxLatencyMs = maxLatencyMs;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CatchupConfiguration)) return false;
        CatchupConfiguration c = (CatchupConfiguration) o;
        // Speeds are compared with exact float equality.
        return enabled == c.enabled && speed == c.speed && minLatencyMs == c.minLatencyMs && maxLatencyMs == c.maxLatencyMs;
    }

    @Override
    public int hashCode() {
        // speed is left out of the hash, but the hash still agrees with equals, since equal
        // objects share these three fields. Example: enabled true, 3000 and 10000 give 31*3000 +
        // 10000 + 1 = 103001.
        return (int) (31 * minLatencyMs + maxLatencyMs) + (enabled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as 1 or 0; on reading, any value other than 1 becomes false.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeFloat(speed);
        dest.writeLong(minLatencyMs);
        dest.writeLong(maxLatencyMs);
    }

    public static final Creator<CatchupConfiguration> CREATOR = new Creator<CatchupConfiguration>() {
        @Override
        public CatchupConfiguration createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads happen in the same order as the
            // writes.
            return new CatchupConfiguration(in.readInt() == 1, in.readFloat(), in.readLong(), in.readLong());
        }

        @Override
        public CatchupConfiguration[] newArray(int size) {
            return new CatchupConfiguration[size];
        }
    };
}
