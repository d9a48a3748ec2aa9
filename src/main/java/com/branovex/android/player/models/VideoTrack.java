package com.branovex.android.player.models;

import java.util.Collections;
import java.util.List;

/**
 * A video track (adaptation) of the content and its qualities.
 */
public abstract class VideoTrack extends Track {

    public abstract List<VideoTrackQuality> getQualities();

    public abstract long getPeriodDurationUs();

    /**
     * Whether the track is a trick-play (I-frame) track.
     */
    public boolean isTrickModeTrack() {
        return false;
    }

    /**
     * Whether the track may be shown: at least one of its qualities has no blocked key.
     */
    public boolean isOutputAllowed() {
        for (VideoTrackQuality q : getQualities()) {
            if (q.getDrmKeyStatus() != com.branovex.android.drm.KeyStatus.OutputNotAllowed) {
                return true;
            }
        }
        return getQualities().isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && getQualities().equals(((VideoTrack) o).getQualities());
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public List<VideoTrackQuality> getUnmodifiableQualities() {
        return Collections.unmodifiableList(getQualities());
    }
}
