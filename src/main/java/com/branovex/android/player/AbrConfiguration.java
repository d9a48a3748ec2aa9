/*
 * Holds immutable adaptive-bitrate settings made through the nested Builder. update() starts a
 * Builder from an existing configuration so that a single field can be changed. The class is
 * Parcelable, so writeToParcel and CREATOR must handle the same fields in the same order.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.exoplayer2.Format;

/**
 * Adaptive bitrate settings: the quality index to start with (and whether to keep it), and a
 * manually chosen video format that replaces adaptive selection.
 */
public class AbrConfiguration implements Parcelable {
    public final int initialTrackSelection;
    public final boolean keepInitialSelection;
    public final Format manualSelection;

    private AbrConfiguration(int initialTrackSelection, boolean keepInitialSelection, Format manualSelection) {
        this.initialTrackSelection = initialTrackSelection;
        this.keepInitialSelection = keepInitialSelection;
        this.manualSelection = manualSelection;
    }

    public Builder update() {
        return new Builder(this);
    }

    public static class Builder {
        /**
         * Stays -1 unless initialTrackSelection is called.
         */
        private int initialTrackSelection = -1;
        private boolean keepInitialSelection;
        private Format manualSelection;

        public Builder() {
        }

        public Builder(AbrConfiguration configuration) {
            this.initialTrackSelection = configuration.initialTrackSelection;
            this.keepInitialSelection = configuration.keepInitialSelection;
            this.manualSelection = configuration.manualSelection;
        }

        /**
         * Index and keep flag are always set together, so changing the index restates whether it
         * is kept.
         */
        public Builder initialTrackSelection(int index, boolean keep) {
            this.initialTrackSelection = index;
            this.keepInitialSelection = keep;
            return this;
        }

        public Builder manualSelection(Format format) {
            this.manualSelection = format;
            return this;
        }

        public AbrConfiguration get() {
            return new AbrConfiguration(initialTrackSelection, keepInitialSelection, manualSelection);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The manual format is not parcelled; its bitrate and size are kept so that the same quality
     * can be matched again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(initialTrackSelection);
        dest.writeInt(keepInitialSelection ? 1 : 0);
        // A 1 or 0 flag tells the reader whether the five manual-format values follow.
        dest.writeInt(manualSelection != null ? 1 : 0);
        if (manualSelection != null) {
            dest.writeString(manualSelection.id);
            dest.writeString(manualSelection.sampleMimeType);
            dest.writeInt(manualSelection.bitrate);
            dest.writeInt(manualSelection.width);
            dest.writeInt(manualSelection.height);
        }
    }

    public static final Creator<AbrConfiguration> CREATOR = new Creator<AbrConfiguration>() {
        @Override
        public AbrConfiguration createFromParcel(Parcel in) {
            int initial = in.readInt();
            // Any value other than 1 reads as false, matching the 1/0 written for the flag.
            boolean keep = in.readInt() == 1;
            Format manual = null;
            if (in.readInt() == 1) {
                // Java evaluates the arguments left to right, so the reads follow the write order:
                // id, MIME type, bitrate, width, height. The rebuilt format carries only these
                // five values, and the rest are NO_VALUE or null.
                manual = Format.createVideoSampleFormat(in.readString(), in.readString(), null, in.readInt(),
                        Format.NO_VALUE, in.readInt(), in.readInt(), Format.NO_VALUE, null, null);
            }
            return new AbrConfiguration(initial, keep, manual);
        }

        @Override
        public AbrConfiguration[] newArray(int size) {
            return new AbrConfiguration[size];
        }
    };
}
