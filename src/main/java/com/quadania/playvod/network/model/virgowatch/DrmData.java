/*
 * Carries the DRM fields of one stream (URL, token, asset id, session id) between Android
 * components as a Parcelable. Only the URL has a setter; the other fields are fixed by the
 * constructor used. The parcel constructor must read the four strings in exactly the order
 * writeToParcel writes them, and CREATOR hands that constructor to the platform when unparcelling.
 */
package com.quadania.playvod.network.model.virgowatch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for the DRM fields of a stream.
 */
public class DrmData implements Parcelable {
    private String url;
    private String token;
    private String assetId;
    private String sessionId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getToken() {
        return token;
    }

    public String getAssetId() {
        return assetId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Only the URL is set; token, asset id and session id stay null, and null strings round-trip
     * through the parcel as null.
     */
    public DrmData(String url) {
        this.url = url;
    }

    public DrmData() {}

    public DrmData(String url, String token, String assetId, String sessionId) {
        this.url = url;
        this.token = token;
        this.assetId = assetId;
        this.sessionId = sessionId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is url, token, assetId, sessionId; changing it requires the same change in
        // the Parcel constructor below.
        dest.writeString(this.url);
        dest.writeString(this.token);
        dest.writeString(this.assetId);
        dest.writeString(this.sessionId);
    }

    protected DrmData(Parcel in) {
        this.url = in.readString();
        this.token = in.readString();
        this.assetId = in.readString();
        this.sessionId = in.readString();
    }

    public static final Creator<DrmData> CREATOR = new Creator<DrmData>() {
        @Override
        public DrmData createFromParcel(Parcel source) {
            return new DrmData(source);
        }

        @Override
        public DrmData[] newArray(int size) {
            return new DrmData[size];
        }
    };
}
