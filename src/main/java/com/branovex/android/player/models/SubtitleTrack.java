/*
 * A subtitle track of the player model. It is either filled from a stream Format, or created empty
 * and filled through setters with a URL and the sideloaded flag.
 */
package com.branovex.android.player.models;

import com.google.android.exoplayer2.Format;

/**
 * A subtitle track, either found in the stream (made from its format) or sideloaded from a URL.
 */
public class SubtitleTrack extends Track {
    private String id;
    private String url;
    private String mimeType;
    private String language;
    private String name;
    private String label;
    private boolean sideloaded;

    public SubtitleTrack() {
    }

    public SubtitleTrack(Format format) {
        this.id = format.id;
        this.mimeType = format.sampleMimeType;
        this.language = format.language;
        this.label = format.label;
        // The name falls back to the language when the format has no label.
        this.name = format.label != null ? format.label : format.language;
    }

    public String getId() {
        // Stream tracks return the format id. A track made with the no-argument constructor has no
        // id, so its URL is returned instead.
        return id != null ? id : url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        // Falls back to the name. No setter sets label, so for a track made with the no-argument
        // constructor this always returns the name.
        return label != null ? label : name;
    }

    public boolean isSideloaded() {
        return sideloaded;
    }

    public void setSideloaded(boolean sideloaded) {
        this.sideloaded = sideloaded;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        SubtitleTrack t = (SubtitleTrack) o;
        // Compares the Track indices, the sideloaded flag, the URL, the language and the MIME
        // type. Id, name and label are ignored, so two stream tracks at the same indices with
        // different labels are equal.
        return sideloaded == t.sideloaded && java.util.Objects.equals(url, t.url)
                && java.util.Objects.equals(language, t.language) && java.util.Objects.equals(mimeType, t.mimeType);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        // Shows the URL for sideloaded tracks and the id for all others.
        return "SubtitleTrack{" + language + ", " + mimeType + ", " + (sideloaded ? url : id) + "}";
    }
}
