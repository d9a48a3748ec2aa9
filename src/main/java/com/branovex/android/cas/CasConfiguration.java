/*
 * Carries a CAS system id and licence URL across a Parcel.
 */
package com.branovex.android.cas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Conditional access (CAS) configuration of an IPTV stream: the CA system id and the licence server.
 */
public class CasConfiguration implements Parcelable {
    /**
     * Written as a plain int; zero is an ordinary value, and no value means "unset".
     */
    public final int caSystemId;
    public final String licenseUrl;

    public CasConfiguration(int caSystemId, String licenseUrl) {
        this.caSystemId = caSystemId;
        this.licenseUrl = licenseUrl;
    }

    protected CasConfiguration(Parcel in) {
        // Reading order must match writeToParcel: the int first, then the string.
        caSystemId = in.readInt();
        licenseUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(caSystemId);
        // A null licence URL survives the round trip, because writeString and readString accept
        // null.
        dest.writeString(licenseUrl);
    }

    @Override
    public int describeContents() {
        // Zero because the object holds no file descriptors.
        return 0;
    }

    public static final Creator<CasConfiguration> CREATOR = new Creator<CasConfiguration>() {
        @Override
        public CasConfiguration createFromParcel(Parcel in) {
            return new CasConfiguration(in);
        }

        @Override
        public CasConfiguration[] newArray(int size) {
            return new CasConfiguration[size];
        }
    };
}
