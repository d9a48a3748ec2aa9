/*
 * Carries the asset id of the played asset across a Parcel. Android rebuilds it through CREATOR.
 */
package com.branovex.analytics;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Meta data of the played asset that analytics sessions report (bundle key INTENT_ANALYTICS_DATA).
 */
public class AnalyticsMetaData implements Parcelable {
    /**
     * May be null; writeString and readString carry a null through the parcel unchanged.
     */
    public final String assetId;

    public AnalyticsMetaData(String assetId) {
        this.assetId = assetId;
    }

    /**
     * Must read fields in the same order writeToParcel writes them.
     */
    protected AnalyticsMetaData(Parcel in) {
        assetId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(assetId);
    }

    @Override
    public int describeContents() {
        // Zero because the object holds no file descriptors.
        return 0;
    }

    /**
     * Android's Parcelable contract needs this static field to rebuild instances from a Parcel.
     */
    public static final Creator<AnalyticsMetaData> CREATOR = new Creator<AnalyticsMetaData>() {
        @Override
        public AnalyticsMetaData createFromParcel(Parcel in) {
            return new AnalyticsMetaData(in);
        }

        @Override
        public AnalyticsMetaData[] newArray(int size) {
            return new AnalyticsMetaData[size];
        }
    };
}
