package com.branovex.android.drm;

/**
 * A DRM licence manager component; registered once with
 * {@code PlayerSDK.registerDrmLicenseManagerComponent}.
 */
public interface DrmLicenseManagerComponent {
    /**
     * Called when the component is registered with the SDK.
     */
    void register();
}
