/*
 * One representation of a video track. It reads bitrate, size, label, codecs and DRM data from its
 * ExoPlayer Format, and holds a DRM key status that starts as Unknown and changes through
 * setDrmKeyStatus.
 */
package com.branovex.android.player.models;

import com.branovex.android.drm.KeyStatus;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;

/**
 * One quality (representation) of a video track.
 */
public class VideoTrackQuality extends Track {
    private final Format format;
    /**
     * VideoTrack.isOutputAllowed reads this value and counts a track as allowed while any of its
     * qualities is not OutputNotAllowed.
     */
    private KeyStatus drmKeyStatus = KeyStatus.Unknown;

    public VideoTrackQuality(Format format) {
        this.format = format;
    }

    public Format getFormat() {
        return format;
    }

    public int getBitrate() {
        return format.bitrate;
    }

    public int getWidth() {
        return format.width;
    }

    public int getHeight() {
        return format.height;
    }

    public String getLabel() {
        return format.label;
    }

    public String getCodecs() {
        return format.codecs;
    }

    public DrmInitData getDrmInitData() {
        return format.drmInitData;
    }

    public KeyStatus getDrmKeyStatus() {
        return drmKeyStatus;
    }

    public void setDrmKeyStatus(KeyStatus drmKeyStatus) {
        this.drmKeyStatus = drmKeyStatus;
    }

    @Override
    public boolean equals(Object o) {
        // The key status does not count for equality, so a quality still equals its earlier self
        // after its key status changes.
        return super.equals(o) && java.util.Objects.equals(format, ((VideoTrackQuality) o).format);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return "VideoTrackQuality{" + format.width + "x" + format.height + ", " + format.bitrate + "}";
    }
}
