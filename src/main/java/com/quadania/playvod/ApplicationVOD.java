package com.quadania.playvod;

import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.SharedPreferencesKeyStore;
import com.branovex.sdk.downloader.DownloaderPlugin;
import com.branovex.sdk.subtitles.SubtitlesPlugin;

public class ApplicationVOD extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the SDK
        PlayerSDK.DEFAULT_KEY_STORE = new SharedPreferencesKeyStore(this);

        PlayerSDK.register(new SubtitlesPlugin());

        // preferencesManager is set by injection in super.onCreate, so the provider has to be
        // built after that call.
        DownloaderPlugin downloaderPlugin = new DownloaderPlugin(new NotificationProvider(preferencesManager), 10, 2);

        // At 98% treat storage as low and notify the user via broadcast
        // and a notification.
        downloaderPlugin.setStorageLowThreshold(98, 100000000L);

        PlayerSDK.register(downloaderPlugin);

        PlayerSDK.init(getApplicationContext());

    }
}
