/*
 * Callbacks for licence keys loading, changing or failing to load.
 */
package com.branovex.android.drm;

import com.branovex.android.player.exceptions.DownloadException;

/**
 * Receives licence events.
 */
public interface DrmEventListener {
    void onLicenseKeysLoaded();

    void onLicenseKeysChanged();

    void onLicenseLoadError(int currentAttempt, int maxAttempts, DownloadException exception);
}
