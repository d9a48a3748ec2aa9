/*
 * Lets a PlayerController expose a media2 MediaSession. register adds a factory that creates one
 * component per controller. The static helpers look that component up; when a controller has none,
 * they do nothing or report disabled. The component builds the session on enable from a
 * SessionPlayerConnector and a SessionCallbackBuilder filled from an optional MediaSessionBuilder,
 * and runs session callbacks on its own single-thread executor. It tears both down on disable or
 * when its controller is destroyed.
 */
package com.synelin.playermanager.mediasession;

import android.content.Context;
import android.os.Bundle;

import androidx.media2.session.MediaSession;

import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerPlugin;
import com.branovex.logutils.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MediaSessionPlugin extends Plugin {
    private static final String TAG = "MediaSessionPlugin";

    /**
     * Enables media session feature on this {@link PlayerController} using a default configuration.
     * @param playerController The {@link PlayerController}
     */
    public static void enableMediaSession(PlayerController playerController) {
        // A null builder leaves every callback and time at the callback builder's defaults.
        enableMediaSession(playerController, null);
    }

    /**
     * Enables media session feature on this {@link PlayerController} using a {@link MediaSessionBuilder}.
     * @param playerController The {@link PlayerController}
     * @param builder {@link MediaSessionBuilder} that will be used to set all callbacks and parameters before connecting to the media session.
     */
    public static void enableMediaSession(PlayerController playerController, MediaSessionBuilder builder) {
        // A controller without this plugin's component yields null here, and the call then does
        // nothing.
        MediaSessionPlayerControllerComponent component = playerController.getComponent(MediaSessionPlayerControllerComponent.class);
        if(component != null) {
            component.enableMediaSession(builder);
        }
    }

    /**
     * Disables the media session if it was enabled.
     * @param playerController The {@link PlayerController}
     */
    public static void disableMediaSession(PlayerController playerController) {
        MediaSessionPlayerControllerComponent component = playerController.getComponent(MediaSessionPlayerControllerComponent.class);
        if(component != null) {
            component.disableMediaSession();
        }
    }

    /**
     * Returns whether the media session is enabled for this {@link PlayerController}.
     * @param playerController The {@link PlayerController}
     * @return True if the session is enabled.
     */
    public static boolean isEnabled(PlayerController playerController) {
        MediaSessionPlayerControllerComponent component = playerController.getComponent(MediaSessionPlayerControllerComponent.class);
        return component != null && component.isEnabled();
    }

    public static MediaSession getMediaSession(PlayerController playerController) {
        MediaSessionPlayerControllerComponent component = playerController.getComponent(MediaSessionPlayerControllerComponent.class);
        // Null both when the component is missing and when the session is disabled.
        return component != null ? component.mediaSession : null;
    }

    @Override
    protected void register() {
        // Registers the factory that gives each PlayerController its own component.
        PlayerSDK.register(new MediaSessionPlayerControllerPlugin());
    }

    @Override
    public String getId() {
        return "mediasession";
    }

    static class MediaSessionPlayerControllerComponent implements PlayerControllerPlugin.Component {
        private MediaSession mediaSession;
        private ExecutorService sessionExecutor;
        private PlayerController playerController;
        /**
         * Holds the controller until onDestroy clears it; a null controller marks the component as
         * destroyed.
         */
        MediaSessionPlayerControllerComponent(PlayerController playerController) {
            this.playerController = playerController;
        }

        @Override
        public Class id() {
            return getClass();
        }

        /**
         * Does nothing if a session already exists, so a second call with a different builder has
         * no effect until disableMediaSession runs. After destruction it only logs a warning.
         */
        void enableMediaSession(MediaSessionBuilder builder) {
            if(playerController == null) {
                Log.w(TAG, "Media session already destroyed");
            } else if (mediaSession == null) {
                Context context = playerController.getContext();
                SessionPlayerConnector player = new SessionPlayerConnector(playerController);
                SessionCallbackBuilder sessionCallbackBuilder = new SessionCallbackBuilder(context, player);
                // Callbacks are copied even when null, while the three times are copied only when
                // they were set.
                if (builder != null) {
                    sessionCallbackBuilder
                            .setDisconnectedCallback(builder.disconnectedCallback)
                            .setPostConnectCallback(builder.postConnectCallback)
                            .setRatingCallback(builder.ratingCallback)
                            .setSkipCallback(builder.skipCallback)
                            .setAllowedCommandProvider(builder.allowedCommandProvider)
                            .setCustomCommandProvider(builder.customCommandProvider)
                            .setMediaItemProvider(builder.mediaItemProvider);

                    if(builder.fastForwardMs != MediaSessionBuilder.TIME_UNSET) {
                        sessionCallbackBuilder.setFastForwardIncrementMs(builder.fastForwardMs);
                    }

                    if(builder.rewindMs != MediaSessionBuilder.TIME_UNSET) {
                        sessionCallbackBuilder.setRewindIncrementMs(builder.rewindMs);
                    }

                    if(builder.seekTimeoutMs != MediaSessionBuilder.TIME_UNSET) {
                        sessionCallbackBuilder.setSeekTimeoutMs(builder.seekTimeoutMs);
                    }
                }
                // A new executor is created for each session because disableMediaSession shuts
                // down the previous one.
                sessionExecutor = Executors.newSingleThreadExecutor();
                mediaSession = new MediaSession.Builder(context, player)
                        .setSessionCallback(sessionExecutor, sessionCallbackBuilder.build())
                        .build();
            }
        }

        /**
         * Closes the session before shutting down its executor. Afterwards enableMediaSession can
         * create a new session.
         */
        void disableMediaSession() {
            if(mediaSession != null) {
                mediaSession.close();
                mediaSession = null;
                if (sessionExecutor != null) {
                    sessionExecutor.shutdown();
                    sessionExecutor = null;
                }
            }
        }

        boolean isEnabled() {
            return mediaSession != null;
        }

        @Override
        public void onDestroy(PlayerController playerController) {
            // Only the controller this component was created for tears it down; calls for other
            // controllers are ignored.
            if(this.playerController == playerController) {
                this.disableMediaSession();
                this.playerController = null;
            }
        }

        @Override
        public void onOpenBundle(PlayerController playerController, Bundle bundle) {

        }

        @Override
        public void onOpenState(PlayerController playerController, PlayerConfig playerConfig) {

        }
    }

    private static class MediaSessionPlayerControllerPlugin implements PlayerControllerPlugin {
        @Override
        public Component create(PlayerController playerController) {
            return new MediaSessionPlayerControllerComponent(playerController);
        }
    }
}
