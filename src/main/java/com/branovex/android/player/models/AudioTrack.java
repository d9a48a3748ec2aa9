/*
 * Wraps an ExoPlayer Format as an audio track of the player model and reads name, language, codec,
 * bitrate and DRM data from that format on every call. It also keeps the period duration it was
 * made with.
 */
package com.branovex.android.player.models;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;

/**
 * An audio track of the content, made from its format.
 */
public class AudioTrack extends Track {
    private final long periodDurationUs;
    private final Format format;

    public AudioTrack(long periodDurationUs, Format format) {
        this.periodDurationUs = periodDurationUs;
        this.format = format;
    }

    public Format getFormat() {
        return format;
    }

    public String getName() {
        // Prefers the label and falls back to the language. Both can be null, so the name can be
        // null.
        return format.label != null ? format.label : format.language;
    }

    public String getLabel() {
        return format.label;
    }

    public String getLanguage() {
        return format.language;
    }

    public String getMimeType() {
        return format.sampleMimeType;
    }

    public String getCodecs() {
        return format.codecs;
    }

    public int getBitrate() {
        return format.bitrate;
    }

    public DrmInitData getDrmInitData() {
        return format.drmInitData;
    }

    public long getPeriodDurationUs() {
        return periodDurationUs;
    }

    @Override
    public boolean equals(Object o) {
        // Track.equals rejects any object of another exact class before this cast runs. Two audio
        // tracks at the same indices but with different formats are therefore unequal.
        return super.equals(o) && java.util.Objects.equals(format, ((AudioTrack) o).format);
    }

    @Override
    public int hashCode() {
        // Uses only the index fields, so tracks that are equal always share a hash code.
        return super.hashCode();
    }

    @Override
    public String toString() {
        return "AudioTrack{" + getLanguage() + ", " + getMimeType() + ", " + getBitrate() + "}";
    }
}
