/*
 * Fans each AnalyticsSession and plugin component call out to a fixed list of sessions, so the
 * player controller can treat several analytics back ends as one. The list is copied at
 * construction. Every method loops over that copy in order and passes its arguments through
 * unchanged. With an empty list every call does nothing.
 */
package com.branovex.analytics;

import android.os.Bundle;

import com.branovex.android.adverts.Ad;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.exceptions.BranovexPlayerException;

import java.util.ArrayList;
import java.util.List;

/**
 * An analytics session that forwards every call to all sessions it holds, in list order.
 */
public class AnalyticsSessionProxy implements AnalyticsSession {
    /**
     * The proxy's own copy; changes to the list given to the constructor do not reach it.
     */
    private final List<AnalyticsSession> sessions;

    public AnalyticsSessionProxy(List<AnalyticsSession> sessions) {
        // A null argument makes the ArrayList constructor throw NullPointerException.
        this.sessions = new ArrayList<>(sessions);
    }

    /**
     * Returns the live internal list, so adding or removing through it changes which sessions
     * receive later calls.
     */
    public List<AnalyticsSession> getSessions() {
        return sessions;
    }

    @Override
    public Class id() {
        // Uses the runtime class, so each subclass of the proxy reports its own id rather than a
        // shared one.
        return getClass();
    }

    @Override
    public void onOpenBundle(PlayerController playerController, Bundle bundle) {
        // If a session throws, the exception leaves the loop, and the sessions after it miss this
        // call; the same holds for every forwarding method below.
        for (AnalyticsSession s : sessions) s.onOpenBundle(playerController, bundle);
    }

    @Override
    public void onOpenState(PlayerController playerController, PlayerConfig playerConfig) {
        for (AnalyticsSession s : sessions) s.onOpenState(playerController, playerConfig);
    }

    @Override
    public void onDestroy(PlayerController playerController) {
        for (AnalyticsSession s : sessions) s.onDestroy(playerController);
    }

    @Override
    public void start(PlayerController player, AnalyticsMetaData metaData) {
        // Each session gets the same player and metadata objects, not copies.
        for (AnalyticsSession s : sessions) s.start(player, metaData);
    }

    @Override
    public void stop() {
        for (AnalyticsSession s : sessions) s.stop();
    }

    @Override
    public void release() {
        for (AnalyticsSession s : sessions) s.release();
    }

    @Override
    public void detachFromController() {
        for (AnalyticsSession s : sessions) s.detachFromController();
    }

    @Override
    public void reportPlayerState(PlayerController.State state) {
        for (AnalyticsSession s : sessions) s.reportPlayerState(state);
    }

    @Override
    public void onExoPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The playback state int is passed through as received; the proxy does not interpret it.
        for (AnalyticsSession s : sessions) s.onExoPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void seekStart(long pos) {
        for (AnalyticsSession s : sessions) s.seekStart(pos);
    }

    @Override
    public void seekProcessed() {
        for (AnalyticsSession s : sessions) s.seekProcessed();
    }

    @Override
    public void seekEnd() {
        for (AnalyticsSession s : sessions) s.seekEnd();
    }

    @Override
    public void sendError(String deviceMetaData, String code, int levelId) {
        // Forwards the same error to every session, so each back end reports it once.
        for (AnalyticsSession s : sessions) s.sendError(deviceMetaData, code, levelId);
    }

    @Override
    public void adWillStart(Ad ad) {
        for (AnalyticsSession s : sessions) s.adWillStart(ad);
    }

    @Override
    public void adStart(Ad ad) {
        for (AnalyticsSession s : sessions) s.adStart(ad);
    }

    @Override
    public void adResume(Ad ad) {
        for (AnalyticsSession s : sessions) s.adResume(ad);
    }

    @Override
    public void adPause() {
        for (AnalyticsSession s : sessions) s.adPause();
    }

    @Override
    public void adStop() {
        for (AnalyticsSession s : sessions) s.adStop();
    }

    @Override
    public void adClick(String clickUrl) {
        for (AnalyticsSession s : sessions) s.adClick(clickUrl);
    }

    @Override
    public void adError(Ad ad, BranovexPlayerException e) {
        // The same exception instance is shared by all sessions.
        for (AnalyticsSession s : sessions) s.adError(ad, e);
    }

    @Override
    public void adSkipped() {
        // Ends the list of forwarded calls.
        for (AnalyticsSession s : sessions) s.adSkipped();
    }
}
