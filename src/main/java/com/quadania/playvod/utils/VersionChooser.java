/*
 * Builds three linked lookup tables from DBVideoVersion entries: the formats in langMap are keys
 * of qualityMap, and the bitrates there are keys of bitrateMap. Keys and values keep insertion
 * order, and the getters return the live maps.
 */
package com.quadania.playvod.utils;

import com.quadania.playvod.data.model.db.DBVideoVersion;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Groups video versions for a step-by-step choice: language (playing type) to its formats,
 * format to its bitrates, bitrate to the versions.
 */
public class VersionChooser {
    private final Map<String, Set<String>> langMap = new LinkedHashMap<>();
    private final Map<String, Set<String>> qualityMap = new LinkedHashMap<>();
    private final Map<String, Set<DBVideoVersion>> bitrateMap = new LinkedHashMap<>();

    public void put(DBVideoVersion version) {
        // qualityMap and bitrateMap are keyed by format and bitrate alone. So versions (A, HD,
        // 3000) and (B, HD, 3000) give langMap A→{HD} and B→{HD}, qualityMap HD→{3000}, and
        // bitrateMap 3000 holding both versions.
        add(langMap, version.getPlayingType(), version.getFormat());
        add(qualityMap, version.getFormat(), version.getBitrate());
        add(bitrateMap, version.getBitrate(), version);
    }

    private static <T> void add(Map<String, Set<T>> map, String key, T value) {
        Set<T> values = map.get(key);
        if (values == null) {
            values = new LinkedHashSet<>();
            map.put(key, values);
        }
        values.add(value);
    }

    public Map<String, Set<String>> getLangMap() {
        return langMap;
    }

    public Map<String, Set<String>> getQualityMap() {
        return qualityMap;
    }

    public Map<String, Set<DBVideoVersion>> getBitrateMap() {
        return bitrateMap;
    }
}
