/*
 * A DrmConfiguration built only through its Builder that adds the DRMtoday licence request fields.
 * Each build also gets a fresh random request id. The Builder collects the values, and get()
 * passes them to the private constructor. Parcelling writes the parent's fields first and then
 * these, and the Parcel constructor reads them back in that same order.
 */
package com.branovex.android.drm;

import android.os.Parcel;

import java.util.UUID;

/**
 * DRM configuration for the DRMtoday licence service: the licence requests carry the user,
 * session, merchant and asset.
 */
public class DrmTodayConfiguration extends DrmConfiguration {
    public final String userId;
    public final String sessionId;
    public final String merchant;
    public final String assetId;
    public final String variantId;
    public final String authToken;
    public final String requestId;

    private DrmTodayConfiguration(Builder b) {
        // multiSession is always false for this configuration.
        super(b.url, false, b.drm, b.audioDrm, b.offlineId);
        userId = b.userId;
        sessionId = b.sessionId;
        merchant = b.merchant;
        assetId = b.assetId;
        variantId = b.variantId;
        authToken = b.authToken;
        // A new random UUID on every construction, so two configurations built from equal builder
        // values still differ in requestId.
        requestId = UUID.randomUUID().toString();
    }

    protected DrmTodayConfiguration(Parcel in) {
        // The parent's fields come first in the parcel, matching writeToParcel below, which calls
        // super before writing its own fields.
        super(in);
        userId = in.readString();
        sessionId = in.readString();
        merchant = in.readString();
        assetId = in.readString();
        variantId = in.readString();
        authToken = in.readString();
        // Restores the stored request id rather than making a new one, so an unparcelled copy
        // keeps the same id.
        requestId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(userId);
        dest.writeString(sessionId);
        dest.writeString(merchant);
        dest.writeString(assetId);
        dest.writeString(variantId);
        dest.writeString(authToken);
        dest.writeString(requestId);
    }

    /**
     * The subclass needs its own CREATOR; the inherited one would rebuild a plain DrmConfiguration
     * and lose these fields.
     */
    public static final Creator<DrmTodayConfiguration> CREATOR = new Creator<DrmTodayConfiguration>() {
        @Override
        public DrmTodayConfiguration createFromParcel(Parcel in) {
            return new DrmTodayConfiguration(in);
        }

        @Override
        public DrmTodayConfiguration[] newArray(int size) {
            return new DrmTodayConfiguration[size];
        }
    };

    /**
     * Builds a {@link DrmTodayConfiguration}.
     */
    public static class Builder {
        private final String url;
        private final String userId;
        private final String sessionId;
        private final String merchant;
        private final String assetId;
        private final String variantId;
        private Drm drm;
        private Drm audioDrm;
        private String offlineId;
        private String authToken;

        /**
         * variantId is always null on this path. audioDrm, offlineId and authToken stay null until
         * their setters are called.
         */
        public Builder(String url, String userId, String sessionId, String merchant, String assetId, Drm drm) {
            this.url = url;
            this.userId = userId;
            this.sessionId = sessionId;
            this.merchant = merchant;
            this.assetId = assetId;
            this.variantId = null;
            this.drm = drm;
        }

        /**
         * Copies every field except requestId, so get() on this builder yields a new request id.
         */
        public Builder(DrmTodayConfiguration configuration) {
            url = configuration.url;
            userId = configuration.userId;
            sessionId = configuration.sessionId;
            merchant = configuration.merchant;
            assetId = configuration.assetId;
            variantId = configuration.variantId;
            drm = configuration.drm;
            audioDrm = configuration.audioDrm;
            offlineId = configuration.offlineId;
            authToken = configuration.authToken;
        }

        public Builder offlineId(String offlineId) {
            this.offlineId = offlineId;
            return this;
        }

        public Builder authToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        public Builder drm(Drm drm) {
            this.drm = drm;
            return this;
        }

        public Builder audioDrm(Drm audioDrm) {
            this.audioDrm = audioDrm;
            return this;
        }

        /**
         * Each call builds a separate configuration with its own request id, even when the builder
         * is unchanged.
         */
        public DrmTodayConfiguration get() {
            return new DrmTodayConfiguration(this);
        }
    }
}
