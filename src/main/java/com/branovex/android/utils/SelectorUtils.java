package com.branovex.android.utils;

import com.branovex.android.drm.DrmConfiguration;

/**
 * Rules of the track selection.
 */
public final class SelectorUtils {
    private SelectorUtils() {
    }

    /**
     * HD content plays when it is clear, or when the HD content filter allows any display and the
     * DRM runs outside software (a hardware-secured level).
     */
    public static boolean isHdPlaybackEnabled(int hdContentFilter, DrmConfiguration drmConfiguration) {
        return drmConfiguration == null
                || (hdContentFilter != 0 && drmConfiguration.getSecurityLevel() != DrmConfiguration.SecurityLevel.SOFTWARE);
    }
}
