package com.quadania.playvod.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

import lombok.Data;

/**
 * Reads where a deep link or a push wants to go: "page" (a Destination name), "id" and
 * "oneshot" from the link's query or from the intent's extras.
 */
public class UriUtils {

    public enum Destination {
        hom, my_movies, cat, movie, bil, ins
    }

    @Data
    public static class DestinationInfo implements Serializable {
        private final Destination destination;
        private final String id;
        private final boolean moveToOneShot;
    }

    /** Null when the intent names no known destination. */
    public static DestinationInfo parse(Intent intent) {
        if (intent == null) {
            return null;
        }
        String page = get(intent, "page");
        if (TextUtils.isEmpty(page)) {
            return null;
        }
        for (Destination destination : Destination.values()) {
            if (destination.name().equals(page)) {
                String oneShot = get(intent, "oneshot");
                return new DestinationInfo(destination, get(intent, "id"), "1".equals(oneShot) || "true".equals(oneShot));
            }
        }
        return null;
    }

    private static String get(Intent intent, String key) {
        Uri uri = intent.getData();
        if (uri != null && uri.isHierarchical() && uri.getQueryParameter(key) != null) {
            return uri.getQueryParameter(key);
        }
        return intent.getStringExtra(key);
    }
}
