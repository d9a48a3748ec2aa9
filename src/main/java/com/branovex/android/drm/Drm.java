package com.branovex.android.drm;

/**
 * The DRM systems. {@link #BestAvailable} selects the best DRM the device supports.
 */
public enum Drm {
    BestAvailable,
    Widevine,
    Playready,
    Oma
}
