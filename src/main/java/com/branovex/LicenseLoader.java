package com.branovex;

/**
 * Provides the licence data that the SDK sends with each view registration.
 */
public interface LicenseLoader {
    /**
     * @return the licence data
     * @throws Exception if the licence can not be loaded
     */
    byte[] getLicenseData() throws Exception;
}
