package com.branovex.android.drm;

import android.media.MediaDrm;
import android.os.Parcel;
import android.os.Parcelable;

import com.branovex.android.PlayerSDK;

/**
 * The DRM configuration of a playback (bundle key INTENT_DRM_CONFIGURATION): the licence server
 * URL, the DRM systems for video and audio and the offline id under which licences are stored.
 */
public class DrmConfiguration implements Parcelable {

    /**
     * The security level of the DRM system on the device.
     */
    public enum SecurityLevel {
        ROOT_OF_TRUST,
        SOFTWARE,
        SECURE_MEDIA_PATH
    }

    public final String url;
    public final boolean multiSession;
    public final Drm drm;
    public final Drm audioDrm;
    public final String offlineId;

    public DrmConfiguration(String url, boolean multiSession, Drm drm, String offlineId) {
        this(url, multiSession, drm, null, offlineId);
    }

    protected DrmConfiguration(String url, boolean multiSession, Drm drm, Drm audioDrm, String offlineId) {
        this.url = url;
        this.multiSession = multiSession;
        this.drm = drm;
        this.audioDrm = audioDrm;
        this.offlineId = offlineId;
    }

    protected DrmConfiguration(Parcel in) {
        url = in.readString();
        multiSession = in.readByte() != 0;
        drm = (Drm) in.readSerializable();
        audioDrm = (Drm) in.readSerializable();
        offlineId = in.readString();
    }

    /**
     * @return the video DRM, {@link Drm#BestAvailable} resolved to the device's best DRM
     */
    public Drm resolvedDrm() {
        return DrmUtils.selectBestDrm(drm);
    }

    /**
     * @return the audio DRM; without one the audio uses the video DRM
     */
    public Drm resolvedAudioDrm() {
        return audioDrm == null ? resolvedDrm() : DrmUtils.selectAudioDrm(resolvedDrm(), audioDrm, java.util.Collections.<Drm>emptySet());
    }

    /**
     * @return the security level of the resolved DRM on this device
     */
    public SecurityLevel getSecurityLevel() {
        if (resolvedDrm() != Drm.Widevine || PlayerSDK.FORCE_WIDEVINE_L3) {
            return SecurityLevel.SOFTWARE;
        }
        MediaDrm mediaDrm = null;
        try {
            mediaDrm = new MediaDrm(DrmUtils.WIDEVINE_UUID);
            String level = mediaDrm.getPropertyString("securityLevel");
            return "L1".equals(level) ? SecurityLevel.SECURE_MEDIA_PATH
                    : "L2".equals(level) ? SecurityLevel.ROOT_OF_TRUST : SecurityLevel.SOFTWARE;
        } catch (Exception e) {
            return SecurityLevel.SOFTWARE;
        } finally {
            if (mediaDrm != null) {
                mediaDrm.release();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeByte((byte) (multiSession ? 1 : 0));
        dest.writeSerializable(drm);
        dest.writeSerializable(audioDrm);
        dest.writeString(offlineId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DrmConfiguration> CREATOR = new Creator<DrmConfiguration>() {
        @Override
        public DrmConfiguration createFromParcel(Parcel in) {
            return new DrmConfiguration(in);
        }

        @Override
        public DrmConfiguration[] newArray(int size) {
            return new DrmConfiguration[size];
        }
    };
}
