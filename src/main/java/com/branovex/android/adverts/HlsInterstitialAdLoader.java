/*
 * Marks HLS interstitial ads as played as playback moves past them, and provides no ad container,
 * current Ad or AdApi of its own. maybeWrapMediaSource captures the HLS interstitial source, and
 * later position discontinuities read the main player's ad group and ad index to decide which ad
 * just finished. Nothing is tracked until such a source has passed through maybeWrapMediaSource.
 */
package com.branovex.android.adverts;

import android.util.Pair;
import android.view.ViewGroup;

import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerPlugin;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsInterstitialMediaSource;
import com.google.android.exoplayer2.util.Log;

public class HlsInterstitialAdLoader implements AdLoader {

    private static final String TAG = "HlsInterstitialAdLoader";
    private PlayerController playerController;

    /**
     * Set only by maybeWrapMediaSource; while it is null, discontinuities are ignored.
     */
    private HlsInterstitialMediaSource hlsInterstitialMediaSource;

    // Group and index of the ad currently playing; marked as played on the next discontinuity.
    private Pair<Integer, Integer> currentAd = null;

    @Override
    public void createMediaSource(PlayerConfig playerConfig, PlayerPlugin plugin, Listener listener) {
    }

    @Override
    public void setPlayerController(PlayerController controller) {
        this.playerController = controller;
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        if (hlsInterstitialMediaSource == null) return;
        // Expects setPlayerController to have been called before any discontinuity arrives once a
        // source is captured.
        final ExoPlayer mainPlayer = playerController.getPlayer();
        if (mainPlayer == null) {
            Log.w(TAG, "Unexpected null player!");
            return;
        }
        final int currentAdGroupIndex = mainPlayer.getCurrentAdGroupIndex();
        final int currentAdIndexInAdGroup = mainPlayer.getCurrentAdIndexInAdGroup();

        // The previous ad is marked played on every discontinuity, even one that stays inside the
        // same ad. For example, going from ad (0,1) back to content (-1,-1) clears currentAd and
        // marks group 0, index 1 as played.
        final Pair<Integer, Integer> lastAd = currentAd;
        if (currentAdGroupIndex < 0 || currentAdIndexInAdGroup < 0) {
            currentAd = null;
        } else {
            currentAd = new Pair<>(currentAdGroupIndex, currentAdIndexInAdGroup);
        }
        if (lastAd != null) {
            Log.i(TAG, "Ad played. Group: " + lastAd.first + ", index: " + lastAd.second);
            hlsInterstitialMediaSource.setAdPlayed(lastAd.first, lastAd.second);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void scheduleAd(AdRequest request) {
        throw new UnsupportedOperationException("Can't schedule HLS interstitial ads!");
    }

    @Override
    public ViewGroup getAdContainer() {
        return null;
    }

    @Override
    public Ad getCurrentAd() {
        return null;
    }

    @Override
    public MediaSource maybeWrapMediaSource(MediaSource mediaSource, PlayerConfig playerConfig) {
        // The source is returned unwrapped; other source types pass through and leave the captured
        // source unchanged.
        if (mediaSource instanceof HlsInterstitialMediaSource) {
            hlsInterstitialMediaSource = (HlsInterstitialMediaSource) mediaSource;
        }
        return mediaSource;
    }

    @Override
    public void release() {
    }

    @Override
    public long onSetPosition(long positionMs) {
        return positionMs;
    }

    @Override
    public AdApi getAdApi() {
        return null;
    }
}
