/*
 * Gson deserializer that builds a Covers holder from either a JSON array of URL strings or a JSON
 * object keyed by size. For arrays, each URL is sorted into slots by substring matching. For
 * objects, getCoverContent parses each value into a CoverContent, and the value is placed by exact
 * key match, with landscape slots chosen by searching the value's JSON text. Any other JSON kind
 * yields an empty Covers.
 */
package com.quadania.playvod.network.converters;

import com.quadania.playvod.data.galaxypublishing.CoverContent;
import com.quadania.playvod.data.galaxypublishing.Covers;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CoverConverter implements JsonDeserializer<Covers> {
    private static final Logger log = LoggerFactory.getLogger(CoverConverter.class);

    /**
     * Plain Gson instance used only by getCoverContent, so nested cover objects are parsed without
     * this converter's own rules.
     */
    final Gson gson = new GsonBuilder().create();

    /**
     * Substrings searched for inside URLs in the array form, unlike the size keys below, which
     * must equal object keys exactly.
     */
    private static final String SMALL_KEY_URL = "small";
    private static final String LARGE_KEY_URL = "large";

    private static final String SMALL_KEY = "120x160";
    private static final String SMALL_KEY_INVERSE = "160x120";
    private static final String MEDIUM_KEY = "300x400";
    private static final String MEDIUM_KEY_INVERSE = "400x300";
    private static final String DEFAULT_KEY = "600x800";

    private static final String LAND_SMALL_KEY = "750x425";
    private static final String LAND_MEDIUM_KEY = "1600x425";
    private static final String LAND_BIG_KEY = "2048x425";


    @Override
    public Covers deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Slots that no entry matches stay at whatever Covers holds by default; when several
        // entries match one slot, the later entry overwrites the earlier one.
        Covers covers = new Covers();
        if (json.isJsonArray()) {
            // array of cover urls, classified by url content
            JsonArray coversJsonArray = json.getAsJsonArray();
            for (JsonElement jsonElement : coversJsonArray) {
                String url = jsonElement.getAsString();
                CoverContent coverContent = new CoverContent();
                coverContent.setUrl(url);

                // The chain is ordered, so a URL containing both "small" and "600x800" fills only
                // the small slot. A URL such as ".../cover_300x400.jpg" fills both the medium and
                // the default slot.
                if (url.contains(SMALL_KEY_URL)) {
                    covers.setSmallCover(coverContent);
                } else if (url.contains(MEDIUM_KEY) || url.contains(DEFAULT_KEY)) {
                    covers.setMediumCover(coverContent);
                    covers.setDefaultCover(coverContent);
                } else if (url.contains(LARGE_KEY_URL)) {
                    covers.setDefaultCover(coverContent);
                }

                // Landscape checks run independently of the chain above, so one URL containing
                // both "small" and "750x425" fills both the small and the landscape-small slot.
                if (url.contains(LAND_SMALL_KEY)) {
                    covers.setLandSmallCover(coverContent);
                }

                if (url.contains(LAND_MEDIUM_KEY)) {
                    covers.setLandMediumCover(coverContent);
                }

                if (url.contains(LAND_BIG_KEY)) {
                    covers.setLandBigCover(coverContent);
                }

            }

        } else if (json.isJsonObject()) {
            // object of cover contents keyed by size
            JsonObject jo = json.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> stringJsonElementMap = jo.entrySet();
            for (Map.Entry<String, JsonElement> stringJsonElementEntry : stringJsonElementMap) {
                // Portrait slots require the key to equal a size exactly, and the inverse sizes
                // "160x120" and "400x300" count as the same small and medium slots.
                if (stringJsonElementEntry.getKey().equals(DEFAULT_KEY)) {
                    covers.setDefaultCover(getCoverContent(stringJsonElementEntry, DEFAULT_KEY));
                }
                if (stringJsonElementEntry.getKey().equals(SMALL_KEY) ||
                        stringJsonElementEntry.getKey().equals(SMALL_KEY_INVERSE)) {
                    covers.setSmallCover(getCoverContent(stringJsonElementEntry, SMALL_KEY));
                }
                if (stringJsonElementEntry.getKey().equals(MEDIUM_KEY) ||
                        stringJsonElementEntry.getKey().equals(MEDIUM_KEY_INVERSE)) {
                    covers.setMediumCover(getCoverContent(stringJsonElementEntry, MEDIUM_KEY));
                }

                // Landscape slots match on the value's serialized JSON rather than the key, so any
                // entry whose text mentions "2048x425", for instance in its URL, fills the big
                // landscape slot even if it was already placed as default.
                if (stringJsonElementEntry.getValue().toString().contains(LAND_SMALL_KEY)) {
                    covers.setLandSmallCover(getCoverContent(stringJsonElementEntry, LAND_SMALL_KEY));
                }
                if (stringJsonElementEntry.getValue().toString().contains(LAND_MEDIUM_KEY)) {
                    covers.setLandMediumCover(getCoverContent(stringJsonElementEntry, LAND_MEDIUM_KEY));
                }
                if (stringJsonElementEntry.getValue().toString().contains(LAND_BIG_KEY)) {
                    covers.setLandBigCover(getCoverContent(stringJsonElementEntry, LAND_BIG_KEY));
                }
            }

            }
        return covers;
    }

    /**
     * Deserializes the entry's value as a CoverContent with the plain Gson, and the key argument
     * plays no part in the result.
     */
    private CoverContent getCoverContent(Map.Entry<String, JsonElement> stringJsonElementEntry, String landKey) {
        JsonElement  land = stringJsonElementEntry.getValue();

        return gson.fromJson(land, CoverContent.class);
    }


}
