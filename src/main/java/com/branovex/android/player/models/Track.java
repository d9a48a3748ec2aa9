/*
 * The base of the track models. It holds where a track sits in the player's track groups, as
 * original group index, original track index and track index, each -1 until set, plus the track's
 * descriptor list. Equality and hashing use only the three indices and the exact runtime class.
 */
package com.branovex.android.player.models;

/**
 * Base of the track models: where the track sits in the player's track groups.
 */
public abstract class Track {
    private int originalGroupIndex = -1;
    private int originalTrackIndex = -1;
    private int trackIndex = -1;
    /**
     * Starts as the shared empty list, so getDescriptors returns null only after null is passed to
     * setDescriptors.
     */
    private java.util.List<?> descriptors = java.util.Collections.emptyList();

    public int getOriginalGroupIndex() {
        return originalGroupIndex;
    }

    public void setOriginalGroupIndex(int originalGroupIndex) {
        this.originalGroupIndex = originalGroupIndex;
    }

    public int getOriginalTrackIndex() {
        return originalTrackIndex;
    }

    public void setOriginalTrackIndex(int originalTrackIndex) {
        this.originalTrackIndex = originalTrackIndex;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    /**
     * The manifest descriptors (DASH accessibility and supplemental properties) of the track.
     */
    public java.util.List<?> getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(java.util.List<?> descriptors) {
        this.descriptors = descriptors;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Checks the exact class, so subclasses can cast o after super.equals returns true, and an
        // AudioTrack never equals a SubtitleTrack.
        if (o == null || getClass() != o.getClass()) return false;
        Track t = (Track) o;
        return originalGroupIndex == t.originalGroupIndex && originalTrackIndex == t.originalTrackIndex
                && trackIndex == t.trackIndex;
    }

    @Override
    public int hashCode() {
        // Example: group 1, track 2, index 3 gives (1*31+2)*31+3 = 1026.
        return (originalGroupIndex * 31 + originalTrackIndex) * 31 + trackIndex;
    }
}
