package com.branovex.android.drm;

import android.os.Looper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;

/**
 * A DRM session manager that also loads and removes licences outside playback (offline licences).
 */
public interface DrmLicenseManager<T extends ExoMediaCrypto> extends DrmSessionManager<T> {

    /**
     * Loads the licences for the given init data.
     */
    void load(DrmInitData sessionKeyInfo, DrmInitData licenseKeyInfo) throws Exception;

    /**
     * Removes the stored licences.
     */
    void remove() throws Exception;

    /**
     * Releases the sessions of this manager.
     */
    void close();

    /**
     * Fetches the licence for the format with the given configuration.
     */
    void fetchLicence(Looper looper, Format format, DrmConfiguration drmConfiguration, boolean force);
}
