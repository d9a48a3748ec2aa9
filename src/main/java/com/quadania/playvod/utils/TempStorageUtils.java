/*
 * Stores two strings per content id in one private SharedPreferences file, each under its prefix
 * plus the id, so content "42" has its delivery order id under do_id_42 and its DRM url under
 * drm_42. Getters return null when nothing is stored.
 */
package com.quadania.playvod.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, per content id, the delivery order id and the DRM url of the last access until the
 * licence has been used.
 */
public class TempStorageUtils {
    private static final String PREFS = "playvod_temp_storage";
    private static final String DO_ID = "do_id_";
    private static final String DRM = "drm_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveDoId(Context context, String contentId, String doId) {
        // apply writes to disk in the background but updates memory at once, so a following
        // getDoId already sees the value.
        prefs(context).edit().putString(DO_ID + contentId, doId).apply();
    }

    public static String getDoId(Context context, String contentId) {
        return prefs(context).getString(DO_ID + contentId, null);
    }

    public static void saveDrm(Context context, String contentId, String drmUrl) {
        prefs(context).edit().putString(DRM + contentId, drmUrl).apply();
    }

    public static String getDrm(Context context, String contentId) {
        return prefs(context).getString(DRM + contentId, null);
    }

    /**
     * Removes both keys in one edit; keys that are missing are ignored.
     */
    public static void clearDate(Context context, String contentId) {
        prefs(context).edit().remove(DO_ID + contentId).remove(DRM + contentId).apply();
    }
}
