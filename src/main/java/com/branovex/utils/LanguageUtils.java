package com.branovex.utils;

import java.util.Locale;

/**
 * Language helpers.
 */
public final class LanguageUtils {
    private LanguageUtils() {
    }

    /**
     * Creates a Locale from a language tag such as "en", "en-US" or "en_US".
     */
    public static Locale fromString(String language) {
        return Locale.forLanguageTag(language.replace('_', '-'));
    }
}
