package com.branovex.android.adverts;

import com.branovex.android.player.exceptions.BranovexPlayerException;

/**
 * Methods that apply to ad plugins.
 */
public interface AdInterface {

    /**
     * Add an <code>AdsListener</code> to listen for events related to ads that are playing.
     *
     * @see Listener
     * @see #removeAdListener(Listener)
     */
    void addAdListener(Listener listener);

    /**
     * Remove the given <code>AdsListener</code>.
     *
     * @see Listener
     * @see #addAdListener(Listener)
     */
    void removeAdListener(Listener listener);

    /**
     * Called when the current Ad is skipped.
     */
    void adSkipped();

    /**
     * Called when an Ad wants to perform a click.
     */
    void adClicked(String url);

    /**
     * Called when the Ad has started.
     */
    void adStarted(Ad ad);

    /**
     * Reports that the given Ad is about to start. Listener declares onAdWillStart for the same
     * event.
     */
    void adWillStart(Ad ad);

    /**
     * Called when an Ad error occurs. The error parameter should be set with the appropriate error.
     */
    void adError(Ad ad, BranovexPlayerException error);

    /**
     * Called when an Ad is paused.
     */
    void adPaused();

    /**
     * Called when an Ad is resumed.
     */
    void adResumed(final Ad ad);

    /**
     * Called when an Ad has completed.
     */
    void adCompleted();

    /**
     * AdLoader.scheduleAd takes the same request type. HlsInterstitialAdLoader always rejects it
     * with UnsupportedOperationException.
     */
    void scheduleAd(AdRequest request);

    /**
     * AdLoader documents that loaders without AdApi support return null, so callers should expect
     * null here.
     */
    AdApi getAdApi();

    /**
     * Returns the position of the current ad.
     */
    long getPosition();

    boolean isPlaying();

    /**
     * The callbacks mirror the ad* reporting methods above. The pause, complete and skip events
     * carry no Ad, and onAdPlaybackPositionChanged has no reporting counterpart.
     */
    interface Listener {
        /**
         * Called when an Ad is about to start.
         */
        void onAdWillStart(Ad ad);

        /**
         * Called when the main player begins playing an Ad.
         */
        void onAdStarted(Ad ad);

        /**
         * Called when there was an error while playing the Ad.
         */
        void onAdError(Ad ad, BranovexPlayerException error);

        /**
         * Called when the Ad currently playing was resumed after being paused.
         */
        void onAdResumed(Ad ad);

        /**
         * Called when the current Ad playing was paused.
         */
        void onAdPaused();

        /**
         * Called when the Ad has completed playback.
         */
        void onAdCompleted();

        /**
         * Called when the user has skipped an ad.
         */
        void onAdSkipped();

        /**
         * Called when the user clicks on an Ad.
         *
         * @param url The URL associated with the Ad, can be null.
         */
        void onAdClicked(String url);

        /**
         * Called with the position of the current Ad being played.
         */
        void onAdPlaybackPositionChanged(long position);
    }
}
