/*
 * An immutable, parcelable UTCTiming override. It is written as two strings followed by an int
 * flag, and CREATOR reads them back in that order.
 */
package com.branovex.android.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A DASH UTCTiming element to use instead of (force) or in the absence of the manifest's own.
 */
public class CustomUtcTimingElement implements Parcelable {
    public final String schemeIdUri;
    public final String value;
    public final boolean force;

    public CustomUtcTimingElement(String schemeIdUri, String value, boolean force) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.force = force;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(schemeIdUri);
        dest.writeString(value);
        // Written as 1 or 0; any other int is read back as false.
        dest.writeInt(force ? 1 : 0);
    }

    public static final Creator<CustomUtcTimingElement> CREATOR = new Creator<CustomUtcTimingElement>() {
        @Override
        public CustomUtcTimingElement createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the first readString fills schemeIdUri and
            // the second fills value.
            return new CustomUtcTimingElement(in.readString(), in.readString(), in.readInt() == 1);
        }

        @Override
        public CustomUtcTimingElement[] newArray(int size) {
            return new CustomUtcTimingElement[size];
        }
    };
}
