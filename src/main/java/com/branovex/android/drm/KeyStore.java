package com.branovex.android.drm;

/**
 * Stores the key set ids of offline licences by their offline id.
 */
public interface KeyStore {
    /**
     * @return the stored data for the offline id, or null
     */
    byte[] get(String offlineId);

    void store(String offlineId, byte[] data);

    void delete(String offlineId);
}
