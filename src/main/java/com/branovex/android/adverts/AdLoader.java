package com.branovex.android.adverts;

import android.view.ViewGroup;

import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerPlugin;
import com.google.android.exoplayer2.source.MediaSource;

/**
 * Factory that creates a {@link MediaSource} for the given {@link AdRequest}
 */
public interface AdLoader {

    /**
     * Called to kick off the loading of the Ad info.
     *
     * @param playerConfig the player config
     */
    void createMediaSource(PlayerConfig playerConfig, PlayerPlugin plugin, Listener listener);

    /**
     * Sets the {@link PlayerController} that is using this loader.
     *
     * @param controller the controller hosting this player
     */
    void setPlayerController(PlayerController controller);

    /**
     * Called when a position discontinuity occurs in the player.
     */
    void onPositionDiscontinuity(int reason);

    /**
     * Called when the player state changes.
     */
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    /**
     * Called by the player whenever a position seek occurs.
     *
     * @param positionMs the new position that we're seeking to
     * @return the adjusted position, can be different than passed in
     */
    long onSetPosition(final long positionMs);

    /**
     * Called to schedule the given {@link AdRequest}.
     *
     * @param adRequest the AdRequest to schedule
     */
    void scheduleAd(AdRequest adRequest);

    /**
     * Returns the {@link ViewGroup} where we can attach Ad-specific content.
     *
     * @return ViewGroup to attach Ad-specific content to
     */
    ViewGroup getAdContainer();

    /**
     * Returns the current Ad.
     *
     * @return the Ad being currently played
     */
    Ad getCurrentAd();

    /**
     * The default passes the source through unchanged. An override may wrap it, or, as
     * HlsInterstitialAdLoader does, keep a reference to it for later use.
     */
    default MediaSource maybeWrapMediaSource(MediaSource mediaSource, PlayerConfig playerConfig) {
        return mediaSource;
    }

    /**
     * Called when the AdLoader is being destroyed so that it can perform cleanup.
     */
    void release();

    /**
     * Returns the {@link AdApi} associated with this AdLoader, if any. Implementations that don't support {@link AdApi} should
     * return null.
     */
    AdApi getAdApi();

    /**
     * createMediaSource returns nothing, so its outcome arrives only through these callbacks. A
     * loader whose createMediaSource is empty never invokes them.
     */
    interface Listener {
        /**
         * Called by the {@link AdLoader} when the {@link MediaSource} has been created successfully.
         */
        void onMediaSource(MediaSource mediaSource);

        /**
         * Called when the loading of the Ad has failed.
         */
        void onError(Exception e);
    }
}
