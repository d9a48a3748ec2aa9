/*
 * Logs each MediaPlayer callback at debug level and takes no other action. One instance can
 * therefore be registered as the preparation, completion, error, info and seek listener at once.
 */
package com.quadania.playvod.listener;

import android.media.MediaPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener {

    private static final Logger log = LoggerFactory.getLogger(VideoListener.class);

    @Override
    public void onPrepared(MediaPlayer mp) {
        log.debug("onPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        log.debug("onCompletion");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        log.debug("onError({}, {})", what, extra);
        // Returning false marks the error as unhandled, so MediaPlayer goes on to call its
        // completion listener.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        log.debug("onInfo({}, {})", what, extra);
        // Returning false tells the player the info event was not handled.
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        log.debug("onSeekComplete");
    }
}
