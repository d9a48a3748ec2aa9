package com.branovex.analytics;

import com.branovex.android.adverts.Ad;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerPlugin;
import com.branovex.android.player.exceptions.BranovexPlayerException;

/**
 * An analytics session attached to the player controller as a plugin component. start begins it
 * with the player and metadata, and stop ends it.
 */
public interface AnalyticsSession extends PlayerControllerPlugin.Component {


    /**
     * Initializes the session.
     */
    void start(PlayerController player, AnalyticsMetaData metaData);

    /**
     * Ends the session
     */
    void stop();

    void release();

    /**
     * This is just a notification that this session instance
     * no longer will have player data.
     */
    void detachFromController();

    /**
     * Receives player state changes to report.
     */
    void reportPlayerState(PlayerController.State state);

    void onExoPlayerStateChanged(boolean playWhenReady, int playbackState);

    /**
     * Starts a seek session
     * @param pos - position passed when seeking starts
     */
    void seekStart(long pos);

    /**
     * Called to inform that we found next position and we just re-buffer (if needed)
     */
    void seekProcessed();

    /**
     * Called when seeking is finished
     */
    void seekEnd();

    /**
     * Reports an error code with device metadata and a level identifier.
     */
    void sendError(String deviceMetaData, String code, int levelId);

    void adWillStart(Ad ad);

    void adStart(Ad ads);

    void adResume(Ad ad);

    void adPause();

    void adStop();

    void adClick(String clickUrl);

    void adError(Ad ad, BranovexPlayerException e);

    void adSkipped();
}
