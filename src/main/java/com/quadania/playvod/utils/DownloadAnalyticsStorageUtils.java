/*
 * Stores one list of content ids as a JSON array string under a single key in a private
 * preferences file. Each public call reads the whole list, changes it in memory and writes it all
 * back. The stored string is the only state, and every caller of this class shares it. Ids stay in
 * insertion order, and saveMovieDownloaded never adds an id that is already present.
 */
package com.quadania.playvod.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for handling the list of movies that are downloading or waiting for
 * download.
 */

@Singleton
public class DownloadAnalyticsStorageUtils {

    private static final String FILE_NAME = "playvod_download_prefs";
    private final static Logger log = LoggerFactory.getLogger(DownloadAnalyticsStorageUtils.class);

    private static final String DOWNLOAD_MOVIE_LIST = "downloading_list";

    /**
     * Adding an id that is already present leaves storage untouched.
     */
    public static void saveMovieDownloaded(Context context, String contentId) {
        List<String> list = getStringArray(context, DOWNLOAD_MOVIE_LIST);
        if(!list.contains(contentId)){
            list.add(contentId);
            putStringArray(context, DOWNLOAD_MOVIE_LIST, list);
        }
    }

    /**
     * Removes the first equal id and rewrites the list; an absent id causes no write.
     */
    public static void removeMovieDownloading(Context context, String contentId) {
        List<String> list = getStringArray(context, DOWNLOAD_MOVIE_LIST);
        if(list.contains(contentId)) {
            list.remove(contentId);
            putStringArray(context, DOWNLOAD_MOVIE_LIST, list);
        }
    }

    /**
     * Returns a new list parsed from storage, so changing it does not change what is stored.
     */
    public static List<String> getMovieDownloading(Context context) {
        return getStringArray(context, DOWNLOAD_MOVIE_LIST);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static void putStringArray(Context context, String key, List<String> value) {
        SharedPreferences prefs = getPreferences(context);
        JSONArray jsonArray = new JSONArray();
        for (String contentId : value) {
            jsonArray.put(contentId);
        }
        // An empty list is written as null, which SharedPreferences treats as removing the key; a
        // later read then falls back to an empty list.
        if (!value.isEmpty()) {
            prefs.edit().putString(key, jsonArray.toString()).apply();
        } else {
            prefs.edit().putString(key, null).apply();
        }
    }

    @SneakyThrows
    private static List<String> getStringArray(Context context, String key) {
        SharedPreferences prefs = getPreferences(context);
        String json = prefs.getString(key, null);
        ArrayList<String> responseList = new ArrayList<>();
        if (json != null) {
            try {
                JSONArray a = new JSONArray(json);
                for (int i = 0; i < a.length(); i++) {
                    String item = a.optString(i);
                    responseList.add(item);
                }
            } catch (JSONException e) {
                throw e;
            }
        }
        return responseList;
    }

}
