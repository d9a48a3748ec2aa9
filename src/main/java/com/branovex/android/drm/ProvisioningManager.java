package com.branovex.android.drm;

/**
 * Device provisioning of the DRM system.
 */
public final class ProvisioningManager {
    private ProvisioningManager() {
    }

    /**
     * The device could not be provisioned.
     */
    public static class ProvisionException extends Exception {
        public ProvisionException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
