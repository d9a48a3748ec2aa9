package com.branovex.android.drm;

/**
 * The SDK's MediaDrm wrapper.
 */
public final class BranovexMediaDrm {
    private BranovexMediaDrm() {
    }

    /**
     * An error of the platform's MediaDrm (the CDM), e.g. a DRM system that does not work on the device.
     */
    public static class BranovexMediaDrmException extends Exception {
        public BranovexMediaDrmException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
