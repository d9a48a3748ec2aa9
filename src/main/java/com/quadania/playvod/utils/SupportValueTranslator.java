/*
 * Translates in both directions between language codes or bitrate keys and the labels shown to
 * users.
 */
package com.quadania.playvod.utils;

import android.content.Context;

import com.quadania.playvod.BaseApplication;
import com.quadania.playvod.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportValueTranslator {

    /**
     * Labels are read once from the application context, when this class is first loaded. That
     * context must exist by then, and the labels stay in whatever locale was active at that
     * moment.
     */
    private static final Map<String, String> SUPPORTED_LANG = Collections.unmodifiableMap(new HashMap<String, String>() {
        {
            put("en", BaseApplication.getContext().getResources().getString(R.string.lang_eng));
            put(AppLangUtils.FRANCE, BaseApplication.getContext().getResources().getString(R.string.lang_fr));
            put("ar", BaseApplication.getContext().getResources().getString(R.string.lang_ar));
        }
    });

    private static final Map<String, Integer> SUPPORTED_BITRATES = Collections.unmodifiableMap(new HashMap<String, Integer>() {
        {
            put("low", R.string.low_bitrate);
            put("medium", R.string.medium_bitrate);
            put("high", R.string.hd_bitrate);
            put("hd", R.string.hd_bitrate);
        }
    });

    /**
     * Matching is by substring, e.g. en-US gives the English label, and an unmatched code such as
     * de comes back unchanged. HashMap order decides which key wins if a code contains more than
     * one.
     */
    public static String getLang(String langIso) {
        for (Map.Entry<String, String> entry : SUPPORTED_LANG.entrySet()) {
            if (langIso.contains(entry.getKey())) {
                return entry.getValue();
            }
        }
        return langIso;

    }

    /**
     * Reverse lookup: find the code whose label equals language, then return the first entry in
     * langIsos that contains it. An unknown label, or no entry containing the code, returns the
     * label itself.
     */
    public static String getLangKey(List<String> langIsos, String language) {

        String key = "";

        for (Map.Entry<String, String> entry : SUPPORTED_LANG.entrySet()) {
            if (entry.getValue().equals(language)) {
                key = entry.getKey();
            }
        }

        for (String langIso : langIsos) {
            if (!key.isEmpty() && langIso.contains(key)) {
                return langIso;
            }
        }
        return language;
    }

    public static String getBitrateKey(Context context, String value) {

        // high and hd share one label, so that label maps back to whichever of the two keys the
        // HashMap iterates first.
        for (Map.Entry<String, Integer> entry : SUPPORTED_BITRATES.entrySet()) {
            if (context.getString(entry.getValue()).equals(value)) {
                return entry.getKey();
            }
        }

        return value;
    }

    public static Integer getBitrate(String firstBitrate) {
        if (SUPPORTED_BITRATES.containsKey(firstBitrate)) {
            return SUPPORTED_BITRATES.get(firstBitrate);
        }
        // Unknown keys, null included, give 0 rather than a resource id.
        return 0;
    }

}
