package com.branovex.android.player;

/**
 * A track chosen by its group index and its index in the group.
 */
public class TrackIndexOverride {
    public final int groupIndex;
    public final int trackIndex;

    public TrackIndexOverride(int groupIndex, int trackIndex) {
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrackIndexOverride && ((TrackIndexOverride) o).groupIndex == groupIndex
                && ((TrackIndexOverride) o).trackIndex == trackIndex;
    }

    @Override
    public int hashCode() {
        return groupIndex * 31 + trackIndex;
    }
}
