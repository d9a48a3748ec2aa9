/*
 * Supplies the Cast framework's options: a receiver application id, launch options, and media
 * options that point both the media notification and the expanded controller at
 * VideoPrestoPlayActivity. Media session support and the reconnection service are both enabled.
 */
package com.quadania.playvod;

import android.content.Context;

import com.quadania.playvod.ui.activity.VideoPrestoPlayActivity;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.List;

public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {

        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setTargetActivityClassName(VideoPrestoPlayActivity.class.getName())
                .build();
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(VideoPrestoPlayActivity.class.getName())
                .setMediaSessionEnabled(true)
                .build();

        LaunchOptions launchOptions = new LaunchOptions();
        // A receiver that is already running is relaunched rather than joined, and the launch asks
        // for French.
        launchOptions.setRelaunchIfRunning(true);
        launchOptions.setLanguage("fr");

        return new CastOptions.Builder()
                .setReceiverApplicationId("RECEIVER_APP_ID")
                .setLaunchOptions(launchOptions)
                .setCastMediaOptions(mediaOptions)
                .setEnableReconnectionService(true)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }

}
