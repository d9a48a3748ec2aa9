package com.branovex.android.drm;

/**
 * An error answered by the DRMtoday licence server.
 */
public class DrmTodayException extends Exception {
    public final int responseCode;

    public DrmTodayException(String message, int responseCode) {
        super(message);
        this.responseCode = responseCode;
    }
}
