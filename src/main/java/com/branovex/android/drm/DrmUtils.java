package com.branovex.android.drm;

import android.media.MediaDrm;

import com.branovex.logutils.Log;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

/**
 * Finds the DRM systems of the device and selects among them.
 */
public final class DrmUtils {
    private static final String TAG = "DrmUtils";
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    public static final UUID PLAYREADY_UUID = new UUID(0x9A04F07998404286L, 0xAB92E65BE0885F95L);

    /**
     * The DRMs in order of preference.
     */
    private static final Drm[] PREFERENCE = {Drm.Widevine, Drm.Playready};

    private static Set<Drm> supportedDrms;

    private DrmUtils() {
    }

    /**
     * @return the DRM systems the device supports; probed once
     */
    public static synchronized Set<Drm> getSupportedDRM() {
        if (supportedDrms == null) {
            Set<Drm> drms = EnumSet.noneOf(Drm.class);
            if (isSupported(WIDEVINE_UUID)) {
                drms.add(Drm.Widevine);
            }
            if (isSupported(PLAYREADY_UUID)) {
                drms.add(Drm.Playready);
            }
            supportedDrms = Collections.unmodifiableSet(drms);
        }
        return supportedDrms;
    }

    private static boolean isSupported(UUID uuid) {
        try {
            return MediaDrm.isCryptoSchemeSupported(uuid);
        } catch (Throwable e) {
            Log.w(TAG, "Unable to query DRM " + uuid + ": " + e);
            return false;
        }
    }

    /**
     * @return the most preferred supported DRM that is not excluded, or null
     */
    public static Drm selectBestDrm(Set<Drm> excluded) {
        for (Drm drm : PREFERENCE) {
            if (getSupportedDRM().contains(drm) && !excluded.contains(drm)) {
                return drm;
            }
        }
        return null;
    }

    /**
     * @return the best supported DRM for {@link Drm#BestAvailable}, else the DRM itself
     */
    public static Drm selectBestDrm(Drm drm) {
        return drm == Drm.BestAvailable ? selectBestDrm(Collections.<Drm>emptySet()) : drm;
    }

    /**
     * Selects the audio DRM: {@link Drm#BestAvailable} follows the video DRM unless that one is
     * excluded, then the best one not excluded.
     */
    public static Drm selectAudioDrm(Drm videoDrm, Drm audioDrm, Set<Drm> excluded) {
        if (audioDrm != Drm.BestAvailable) {
            return audioDrm;
        }
        if (videoDrm != null && !excluded.contains(videoDrm)) {
            return videoDrm;
        }
        return selectBestDrm(excluded);
    }
}
