/*
 * Returns a licence given as a string at construction, encoded as UTF-8 bytes.
 */
package com.branovex;

import java.nio.charset.Charset;

/**
 * Licence loader for a licence given as a string.
 */
public class SimpleLicenseLoader implements LicenseLoader {
    private final String license;

    public SimpleLicenseLoader(String license) {
        this.license = license;
    }

    @Override
    public byte[] getLicenseData() throws Exception {
        // A null licence is accepted by the constructor and only fails here, when the data is
        // first requested.
        if (license == null) {
            throw new IllegalStateException("No license given");
        }
        return license.getBytes(Charset.forName("UTF-8"));
    }
}
