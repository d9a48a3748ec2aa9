/*
 * Lists the three download qualities, each with a lookup key, a pixel resolution and a border
 * value, and maps user-facing quality text back to one of them.
 */
package com.quadania.playvod.network.model.virgowatch;

import android.content.Context;

import com.quadania.playvod.utils.SupportValueTranslator;

public enum MovieQuality {
    DOWNLOAD_LOW("low", 640, 480, 2),
    DOWNLOAD_MEDIUM("medium", 1280, 720, 1),
    DOWNLOAD_HIGH("high", 1920, 1080, 0);

    private String key;
    private int resolutionX;
    private int resolutionY;
    private int border;

    public String getKey() {
        return key;
    }

    public int getResolutionX() {
        return resolutionX;
    }

    public int getResolutionY() {
        return resolutionY;
    }

    public int getBorder() {
        return border;
    }

    MovieQuality(String key, int resolutionX, int resolutionY, int border) {
        this.key = key;
        this.resolutionX = resolutionX;
        this.resolutionY = resolutionY;
        this.border = border;
    }

    /**
     * Splits the text at the first space only, so "A B C" gives "A" and "B C". The first word goes
     * through SupportValueTranslator.getBitrateKey, and its result is compared with each key. An
     * unmatched result falls back to DOWNLOAD_LOW.
     */
    public static MovieQuality getQualityByKey(Context context, String text) {
        String[] split = text.split(" ", 2);
        String quality = SupportValueTranslator.getBitrateKey(context, split[0]);
        for (MovieQuality mq : MovieQuality.values()) {
            if (mq.key.equals(quality)) {
                return mq;
            }
        }

        return DOWNLOAD_LOW;
    }
}
