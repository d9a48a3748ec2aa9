/*
 * Stores the user's chosen UI language and country, plus the last known country code, as strings
 * in one private preferences file, and maps them to display-name string resources. The country
 * code decides which list of languages is offered. The stored language and country together select
 * one entry's title. The getters for language and country lowercase what they read, so the save
 * methods may store any case.
 */
package com.quadania.playvod.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadania.playvod.R;

import java.util.ArrayList;
import java.util.List;

public class AppLangUtils {

    public static String ENGLISH = "en";
    public static String FRANCE = "fr";
    public static String ARABIC = "ar";
    public static final String EGYPT = "eg";

    /**
     * Order matters: getLangSourceName returns the first match, so the plain Arabic entry is found
     * before the Egyptian one when no country is set.
     */
    private static ArrayList<Language> SUPPORTED_LANGUAGES = new ArrayList<Language>() {{
        add(new Language(ENGLISH, "", R.string.lang_eng));
        add(new Language(FRANCE, "", R.string.lang_fr));
        add(new Language(ARABIC, "", R.string.lang_ar));
        add(new Language(ARABIC, EGYPT, R.string.lang_ar_eg));
    }};

    private static ArrayList<Language> SUPPORTED_LANGUAGES_EG = new ArrayList<Language>() {{
        add(new Language(ENGLISH, "", R.string.lang_eng));
        add(new Language(ARABIC, EGYPT, R.string.lang_ar_eg));
    }};

    public static List<Language> getSupportedAppLanguages(Context context) {
        // Only a stored country of "eg", in any case, switches to the shorter list; an empty or
        // other value gives the full list. Either way the shared static list itself is returned,
        // so a caller that changes it changes it for every later call.
        if (getLastCountryCode(context).toLowerCase().equals("eg")) {
            return SUPPORTED_LANGUAGES_EG;
        }
        return SUPPORTED_LANGUAGES;
    }

    /**
     * Matches on language code only, is case-sensitive, and always checks the full list even when
     * the Egyptian list is the one offered.
     */
    public static boolean isLangSupported(String lang) {
        for (Language language : SUPPORTED_LANGUAGES) {
            if (language.getLangCode().equals(lang)) {
                return true;
            }
        }
        return false;
    }


    /**
     * With language "ar" and no country, the first Arabic entry (country "") wins; with country
     * "eg" that entry fails the country test and the next one matches, giving lang_ar_eg. Returns
     * null when no entry fits, for example when no language has been saved and the empty string
     * matches no code.
     */
    public static Integer getLangSourceName(Context context) {
        String currentLang = getCurrentLang(context);
        String currentCountry = getCurrentCountry(context);

        for (Language item : SUPPORTED_LANGUAGES) {
            if (item.getLangCode().equals(currentLang.toLowerCase())) {
                if (currentCountry.isEmpty()) {
                    return item.getTitleResource();
                } else {
                    if (item.getCountryCode().equals(currentCountry.toLowerCase())) {
                        return item.getTitleResource();
                    }
                }
            }
        }
        return null;
    }

    public static String getCurrentLang(Context context) {
        return getPreferences(context).getString("selected_lang", "").toLowerCase();
    }

    /**
     * Unlike the other getters, this reads its own key and does not lowercase the value.
     */
    public static String getRequestLang(Context context) {
        return getPreferences(context).getString("smart_config_language", "");
    }

    public static String getCurrentCountry(Context context) {
        return getPreferences(context).getString("selected_country", "").toLowerCase();
    }

    public static void saveCurrentLang(Context context, String lang) {
        getPreferences(context).edit().putString("selected_lang", lang).apply();
    }

    public static void saveCurrentCountry(Context context, String country) {
        getPreferences(context).edit().putString("selected_country", country).apply();
    }

    public static void saveCountryCode(Context context, String code) {
        getPreferences(context).edit().putString("country", code).apply();
    }

    /**
     * A substring test, so any stored language text containing "ar" counts as Arabic.
     */
    public static boolean isArabic(Context context) {
        return getCurrentLang(context).contains(ARABIC);
    }

    public static String getLastCountryCode(Context context) {
        return getPreferences(context).getString("country", "");
    }

    /**
     * Going through the application context means every caller reads and writes the same
     * preferences file whatever context it passes.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext()
                      .getSharedPreferences("playvod_prefs", Context.MODE_PRIVATE);
    }


    public static class Language {

        /**
         * Private constructor: only AppLangUtils can build entries, so the two lists above hold
         * every Language instance.
         */
        private Language(String langCode, String countryCode, int titleResource) {
            this.langCode = langCode;
            this.countryCode = countryCode;
            this.titleResource = titleResource;
        }

        private Integer titleResource;

        private String langCode;

        public String getLangCode() {
            return langCode;
        }

        public String getCountryCode() {
            return countryCode;
        }

        private String countryCode;

        public Integer getTitleResource() {
            return titleResource;
        }
    }
}
