/*
 * Pairs a video track with one of its qualities, or with null for the track's own entry, and
 * compares pairs by value. equals and hashCode both accept null fields, so the current selection
 * can be matched against list entries.
 */
package com.branovex.sdk.playerui.dialogs;

import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.google.android.exoplayer2.util.Util;

public class VideoTrackAndQuality {

    private VideoTrack track;
    private VideoTrackQuality quality;

    public VideoTrackAndQuality(VideoTrack track, VideoTrackQuality quality) {
        this.track = track;
        this.quality = quality;
    }

    public VideoTrack getTrack() {
        return track;
    }

    public VideoTrackQuality getQuality() {
        return quality;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (track != null ? track.hashCode() : 0);
        result = 31 * result + (quality != null ? quality.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoTrackAndQuality that = (VideoTrackAndQuality) o;

        // Both parts must match, so a track with a quality is not equal to the same track with a
        // null quality.
        return Util.areEqual(track, that.track) && Util.areEqual(quality, that.quality);

    }
}
