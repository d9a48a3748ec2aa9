/*
 * A video track built step by step: the period duration is fixed at construction, qualities are
 * appended with addQuality, and the trick-mode flag is set afterwards.
 */
package com.branovex.android.player.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A video track whose qualities are added while the model is built.
 */
public class MutableVideoTrack extends VideoTrack {
    private final long periodDurationUs;
    private final List<VideoTrackQuality> qualities = new ArrayList<>();
    private boolean trickModeTrack;

    public MutableVideoTrack(long periodDurationUs) {
        this.periodDurationUs = periodDurationUs;
    }

    public void addQuality(VideoTrackQuality quality) {
        qualities.add(quality);
    }

    public void setTrickModeTrack(boolean trickModeTrack) {
        this.trickModeTrack = trickModeTrack;
    }

    @Override
    public boolean isTrickModeTrack() {
        return trickModeTrack;
    }

    @Override
    public List<VideoTrackQuality> getQualities() {
        // Returns the live list, so callers can add or remove qualities in place.
        // VideoTrack.getUnmodifiableQualities gives a read-only view of the same list.
        return qualities;
    }

    @Override
    public long getPeriodDurationUs() {
        return periodDurationUs;
    }
}
