/*
 * Keeps offline key data per offline id in a private shared-preferences file. Each byte array is
 * stored as an unwrapped Base64 string and decoded back when read.
 */
package com.branovex.android.drm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Key store kept in the application's shared preferences.
 */
public class SharedPreferencesKeyStore implements KeyStore {
    private static final String PREFERENCES_NAME = "branovex_keystore";
    private final SharedPreferences preferences;

    public SharedPreferencesKeyStore(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public byte[] get(String offlineId) {
        String value = preferences.getString(offlineId, null);
        // An id with no stored value gives null, not an empty array; the decode flag matches the
        // one used in store.
        return value != null ? Base64.decode(value, Base64.NO_WRAP) : null;
    }

    @Override
    public void store(String offlineId, byte[] data) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following get already sees the new value.
        preferences.edit().putString(offlineId, Base64.encodeToString(data, Base64.NO_WRAP)).apply();
    }

    @Override
    public void delete(String offlineId) {
        preferences.edit().remove(offlineId).apply();
    }
}
