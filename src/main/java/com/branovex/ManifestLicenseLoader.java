/*
 * Reads the licence string stored under META_DATA_KEY in the application's manifest meta-data and
 * returns it as UTF-8 bytes. Each call queries the package manager again, and it fails with an
 * exception when the entry is absent.
 */
package com.branovex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.nio.charset.Charset;

/**
 * Licence loader that reads the licence from the application's manifest meta-data
 * ({@value #META_DATA_KEY}).
 */
public class ManifestLicenseLoader implements LicenseLoader {
    public static final String META_DATA_KEY = "com.branovex.license";
    private final Context context;

    public ManifestLicenseLoader(Context context) {
        // Keeps the application context, so the loader does not hold on to a shorter-lived context
        // such as an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public byte[] getLicenseData() throws Exception {
        // A missing package gives PackageManager.NameNotFoundException, which passes out through
        // the declared throws clause.
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        Bundle metaData = info.metaData;
        // metaData is null when the manifest declares no meta-data at all. getString also gives
        // null when the key is absent, and both cases end in the exception below.
        String license = metaData != null ? metaData.getString(META_DATA_KEY) : null;
        if (license == null) {
            throw new IllegalStateException("No license found in the manifest meta-data " + META_DATA_KEY);
        }
        return license.getBytes(Charset.forName("UTF-8"));
    }
}
