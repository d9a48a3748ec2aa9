/*
 * Carries an ad request, the tag URL plus a Bundle of provider parameters, across a Parcel.
 */
package com.branovex.android.adverts;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ad request (bundle key INTENT_ADVERTS_DATA): the ad tag URL and the provider's parameters.
 */
public class AdRequest implements Parcelable {
    public final String adTagUrl;
    /**
     * May be null; writeBundle and readBundle carry a null bundle through unchanged.
     */
    public final Bundle parameters;

    public AdRequest(String adTagUrl, Bundle parameters) {
        this.adTagUrl = adTagUrl;
        this.parameters = parameters;
    }

    protected AdRequest(Parcel in) {
        adTagUrl = in.readString();
        // Passes this class's loader, so Parcelable values inside the bundle can be rebuilt when
        // the bundle is unparcelled.
        parameters = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adTagUrl);
        // Order here must match the reading constructor: URL first, then the bundle.
        dest.writeBundle(parameters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdRequest> CREATOR = new Creator<AdRequest>() {
        @Override
        public AdRequest createFromParcel(Parcel in) {
            return new AdRequest(in);
        }

        @Override
        public AdRequest[] newArray(int size) {
            return new AdRequest[size];
        }
    };
}
