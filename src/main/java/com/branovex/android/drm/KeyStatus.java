package com.branovex.android.drm;

/**
 * Status of a content key, as the CDM reports it.
 */
public enum KeyStatus {
    Usable,
    Expired,
    OutputNotAllowed,
    StatusPending,
    InternalError,
    Unknown
}
