/*
 * Runs a one-time move of an account from an earlier app into this one, only when
 * FlavorUtils.isStandart() is true. It reads a user id from preferences stored under the earlier
 * app's package name, empties a hidden movies folder on external storage, then asks a remote
 * service for that id's account info. On success it clears the stored id, so later calls stop
 * early, and logs in through AccountManager with the returned email and password; on failure it
 * only logs.
 */
package com.quadania.playvod.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.quadania.playvod.network.model.login.DveAccountInfo;
import com.quadania.playvod.utils.FlavorUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MigrationManager {

    private static final String OLD_APP_PACKAGE_NAME = "synelin.vod.playvod";
    private static final String PREFERENCES_ID_KEY = "id";

    private static final Logger log = LoggerFactory.getLogger(MigrationManager.class);

    private final Context context;
    private final AccountManager accountManager;

    public MigrationManager(Context context, AccountManager accountManager) {
        this.context = context;
        this.accountManager = accountManager;
    }

    /**
     * Returns before the login finishes, because the request runs asynchronously; with no stored
     * id it does nothing and makes no network call.
     */
    public void migrateIfNeeded() {
        if (!FlavorUtils.isStandart()) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(OLD_APP_PACKAGE_NAME, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return;
        }

        // The empty default makes a missing key and an id cleared after a migration both end the
        // method here.
        String id = sharedPreferences.getString(PREFERENCES_ID_KEY, "");
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // The purge runs before the request, so the files go even if the request later fails;
        // purgeDirectory removes the folder's contents but leaves the .movies folder itself.
        String moviesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + OLD_APP_PACKAGE_NAME + "/.movies/";
        File file = new File(moviesPath);
        if (file.exists()) {
            purgeDirectory(file);
        }

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd hh:mm:ss").create();
        OkHttpClient okHttpClient = new OkHttpClient();
        // Allows up to 30 seconds to connect and 60 to read before the request fails into the
        // error handler.
        okHttpClient.setConnectTimeout(30L, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(60L, TimeUnit.SECONDS);
        // The response carries the user's credentials, so it must not be logged
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))
                .setConverter(new GsonConverter(gson))
                .setEndpoint(OpenBoxApi.API_ROOT)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        OpenBoxApi openBoxApi = restAdapter.create(OpenBoxApi.class);
        // The request runs on a new thread and results arrive on the main thread; on error the id
        // stays stored, so the next call tries again.
        openBoxApi.getUserInfo(id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dveAccountInfo -> {
                            // The id is cleared before login, so a failing login does not start a
                            // second migration.
                            sharedPreferences.edit().putString(PREFERENCES_ID_KEY, "").apply();
                            accountManager.loginWithEmail(dveAccountInfo.getData().getEmail(), dveAccountInfo.getData().getPassword(), false);
                        },
                        throwable -> log.error("Migration failed", throwable));
    }

    /**
     * Works depth first: each subfolder is emptied before its own delete call, since a non-empty
     * folder cannot be deleted; a null listing ends the call quietly, and a failed delete is
     * ignored.
     */
    private void purgeDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory())
                purgeDirectory(file);
            file.delete();
        }
    }

    /**
     * Retrofit interface; getUserInfo becomes a GET to API_ROOT plus "/userinfo", with the id sent
     * as the "id" query parameter.
     */
    private interface OpenBoxApi {

        String API_ROOT = "https://api.vendor.example/api/1/application/android/fr";

        /**
         * Fetches the old app's account info.
         *
         * @param id the user's id
         * @return Observable of the account info
         */
        @GET("/userinfo")
        Observable<DveAccountInfo> getUserInfo(@Query("id") String id);
    }
}
