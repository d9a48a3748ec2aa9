/*
 * Describes an external track given by URL, with SUBTITLE as the only type, and carries it through
 * an Android Parcel. SubtitleBuilder collects the fields and get creates the track. writeToParcel
 * and CREATOR handle the same fields in the same order.
 */
package com.branovex.android.player.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A track given by URL in the player config (INTENT_SIDELOADED_TRACKS_ARRAYLIST).
 */
public class SideloadedTrack implements Parcelable {

    public enum Type {
        SUBTITLE
    }

    public final Type trackType;
    public final String url;
    public final String mimeType;
    public final String language;
    public final String label;

    private SideloadedTrack(Type trackType, String url, String mimeType, String language, String label) {
        this.trackType = trackType;
        this.url = url;
        this.mimeType = mimeType;
        this.language = language;
        this.label = label;
    }

    /**
     * Builds a sideloaded subtitle track.
     */
    public static class SubtitleBuilder {
        private String url;
        private String mimeType;
        private String language;
        private String label;

        public SubtitleBuilder url(String url) {
            this.url = url;
            return this;
        }

        public SubtitleBuilder mimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public SubtitleBuilder language(String language) {
            this.language = language;
            return this;
        }

        public SubtitleBuilder label(String label) {
            this.label = label;
            return this;
        }

        public SideloadedTrack get() {
            // The type is always SUBTITLE here, and any field the caller did not set is null.
            return new SideloadedTrack(Type.SUBTITLE, url, mimeType, language, label);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the enum as its ordinal, then url, mimeType, language and label. createFromParcel
        // reads them back in exactly this order, so the two must change together. Reordering the
        // Type constants changes which type a stored ordinal maps to.
        dest.writeInt(trackType.ordinal());
        dest.writeString(url);
        dest.writeString(mimeType);
        dest.writeString(language);
        dest.writeString(label);
    }

    public static final Creator<SideloadedTrack> CREATOR = new Creator<SideloadedTrack>() {
        @Override
        public SideloadedTrack createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the write order. An
            // ordinal outside Type.values() throws ArrayIndexOutOfBoundsException.
            return new SideloadedTrack(Type.values()[in.readInt()], in.readString(), in.readString(),
                    in.readString(), in.readString());
        }

        @Override
        public SideloadedTrack[] newArray(int size) {
            return new SideloadedTrack[size];
        }
    };
}
