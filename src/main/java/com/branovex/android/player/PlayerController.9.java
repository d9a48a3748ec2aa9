package com.branovex.android.player;

import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.android.PlayerSDK;
import com.branovex.android.adverts.Ad;
import com.branovex.android.adverts.AdApi;
import com.branovex.android.adverts.AdClientInterface;
import com.branovex.android.adverts.AdInterface;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.adverts.AdRequest;
import com.branovex.android.drm.BranovexMediaDrm;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.logutils.Log;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioMismatchListener;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.source.ManifestFallbackException;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashPeriodNotFoundException;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class PlayerController {
    public enum State {
        Idle,
        Preparing,
        Buffering,
        Pausing,
        Playing,
        Finished,
    }

    private final static String TAG = "PlayerController";
    private final Handler mainHandler;
    private final AtomicReference<ExoPlayer> player;
    protected final PlayerListeners playerListeners;
    private final AdHelper adHelper;
    private ConfigurationProvider configurationProvider;
    private AudioTrack selectedAudioTrack;
    private SubtitleTrack selectedSubtitleTrack;
    /**
     * Fixed when the class loads. When FORCE_HDCP_EXCEPTION is set, crypto errors skip HDCP
     * recovery and go straight to the fatal path.
     */
    private static final boolean ENABLED_HDCP_HANDLING = !PlayerSDK.FORCE_HDCP_EXCEPTION;
    AsyncPlayerLoader loader;

    private synchronized void onPlayerException(final MediaCodec.CryptoException cause, Throwable originalCause, int type) {
        if (ENABLED_HDCP_HANDLING) {
            Log.d(TAG, "Crypto exception error code = " + cause.getErrorCode());
            final String hdcpLevel = getHdcpLevel();
            Log.d(TAG, "HDCP level was " + lastHdcpLevel + " now " + hdcpLevel + ", HDMI state = " + hdmiState + ", recovering = " + recoveringHdmi);

            // The recovery path runs when the HDCP level from the first BranovexDrmSessionManager
            // differs from the last recorded level, or while an earlier recovery is still marked
            // as in progress. Util.areEqual treats two nulls as equal, so with no DRM session
            // manager this only triggers through recoveringHdmi.
            if (!Util.areEqual(hdcpLevel, lastHdcpLevel) || recoveringHdmi) {
                // save the state so that playback can be reopened once HDMI is connected again
                openBundleOnHdmiConnected = new Bundle();
                // State is saved before anything is released, so playback can be reopened from the
                // bundle once HDMI is back. If saving fails, the bundle is dropped and the error
                // falls through to the ordinary fatal decrypt error below.
                boolean saveResult = saveState(openBundleOnHdmiConnected);
                if (saveResult) {
                    waitingForHdmiToConnect = true;
                    recoveringHdmi = true;
                    // The flags are set and listeners are told before releaseInternal(). The early
                    // return means no fatal error is reported for this exception.
                    playerListeners.fireError(createOutputNotAllowedException(cause));
                    releaseInternal();
                    return;
                } else {
                    // nothing was saved, so drop the bundle
                    openBundleOnHdmiConnected = null;
                }
                // This is reached only when saving failed. It records the new level so that a
                // later crypto error at the same level skips recovery, unless recoveringHdmi is
                // still set.
                updateHdcpLevel(hdcpLevel);
            }
        }

        String errorMsg = "Error decrypting video data";
        int fatalErrorType = 6;
        // Any track type other than audio is reported as a video decrypt error.
        if (type == C.TRACK_TYPE_AUDIO) {
            errorMsg = "Error decrypting audio data";
            fatalErrorType = 4;
        }
        onFatalPlayerException(new BranovexPlayerException(
                        2,
                        fatalErrorType,
                        errorMsg,
                        cause,
                        cause.getMessage() + " " + cause.getErrorCode()
                )
        );
    }

    private BranovexPlayerException createOutputNotAllowedException(Throwable cause) {
        return new BranovexPlayerException(
                1,
                35,
                "HDCP Connection Error",
                cause
        );
    }


    private String lastHdcpLevel;
    private HdmiState hdmiState = HdmiState.Unknown;
    private boolean waitingForHdmiToConnect;
    private boolean recoveringHdmi;
    private Bundle openBundleOnHdmiConnected;

    /**
     * Only the first BranovexDrmSessionManager in the list is consulted. Returns null when there
     * is none.
     */
    private String getHdcpLevel() {
        if (drmLicenseManagers.size() > 0) {
            for (DrmLicenseManager<FrameworkMediaCrypto> drmLicenseManager : drmLicenseManagers) {
                if (drmLicenseManager instanceof BranovexDrmSessionManager) {
                    BranovexDrmSessionManager branovexDrmSessionManager = (BranovexDrmSessionManager) drmLicenseManager;
                    return branovexDrmSessionManager.getHdcpLevel();
                }
            }
        }
        return null;
    }


    private void callAsyncSetPosition(final long positionUsInc) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The increment is added to whatever getPosition() returns when the runnable runs
                // on the main thread, not when it was posted. For example, a position of
                // 10,000,000 with an increment of 2,000,000 seeks to 12,000,000.
                setPosition(getPosition() + positionUsInc, false, 0);
            }
        });

    }

    private Set<Drm> failedDrms;

    /**
     * Returns true only when playback was restarted with a fallback DRM. False leaves the error
     * for the caller to handle.
     */
    private boolean onPlayerException(BranovexMediaDrm.BranovexMediaDrmException cause) {
        if (!PlayerSDK.ENABLE_DRM_FALLBACK) {
            Log.d(TAG, "DRM fallback is disabled");
            return false;
        }

        PlayerConfig playerConfig = getPlayerConfig();
        if (playerConfig == null || !(playerConfig.drmConfiguration instanceof DrmTodayConfiguration)) {
            // we don't have a config
            // or the config is not of the expected type
            // we don't do the fallback
            return false;
        } else {
            Drm currentVideoDrm = playerConfig.drmConfiguration.drm;
            // Fallback goes ahead only if the configured DRM is BestAvailable, or if an earlier
            // fallback already recorded a failure. This lets a chain of fallbacks continue even
            // though the restarted config names a concrete DRM.
            if (currentVideoDrm != Drm.BestAvailable && failedDrms.isEmpty()) {
                // we don't have more failed one and the drm was not set to the default to fallback
                // let's not to fallback
                return false;
            }
        }

        Drm videoDrm = playerConfig.drmConfiguration.resolvedDrm();
        Drm currentAudioDrm = playerConfig.drmConfiguration.resolvedAudioDrm();
        if (videoDrm == null) {
            // we don't have a video drm configured
            Log.d(TAG, "DRM can not be resolved");
            return false;
        }

        // track the failed drm
        failedDrms.add(videoDrm);

        // let's see if we can find an alternative DRM
        Drm fallbackDrm = DrmUtils.selectBestDrm(failedDrms);
        if (fallbackDrm == null) {
            // no more alternative DRMs, we don't do the fallback
            Log.d(TAG, "DRM fallback not available");
            return false;
        }

        // A null result from the configuration provider keeps the current DRM configuration.
        DrmConfiguration newDrmConfig = playerConfig.drmConfiguration;
        if (configurationProvider != null) {
            DrmConfiguration drmConfig = configurationProvider.getDrmConfiguration(playerConfig.drmConfiguration);
            if (drmConfig != null) {
                newDrmConfig = drmConfig;
            }
        }
        // The audio DRM is chosen relative to the fallback video DRM, with already failed DRMs
        // left out.
        Drm fallbackAudioDrm = DrmUtils.selectAudioDrm(fallbackDrm, Drm.BestAvailable, failedDrms);
        Log.d(TAG, "DRM fallback video: " + videoDrm + " to " + fallbackDrm + ", audio: " + currentAudioDrm + " to " + fallbackAudioDrm);

        playerConfig = new PlayerConfig.Builder(playerConfig)
                .drmConfiguration(new DrmTodayConfiguration.Builder((DrmTodayConfiguration) newDrmConfig)
                        .drm(fallbackDrm)
                        .audioDrm(fallbackAudioDrm)
                        .get())
                .get();

        release();
        open(playerConfig);

        return true;
    }

    private void onPlayerException(ManifestFallbackException cause, Throwable originalCause) {
        // try to recover if parsing or restarting the playback
        PlayerConfig newConfig;
        // Recovery needs all of these: a Parsing or Restarting failure, a manifest URL, an
        // external selector and a current config. The selector may return null to decline, which
        // leads to the fatal path.
        if ((cause.type == ManifestFallbackException.Type.Parsing || cause.type == ManifestFallbackException.Type.Restarting)
                && cause.manifestUrl != null
                && externalSourceSelector != null && ((newConfig = getPlayerConfig()) != null)) {
            newConfig = externalSourceSelector.onRestart(cause.manifestUrl,
                    newConfig);
        } else {
            newConfig = null;
        }

        if (newConfig != null) {
            Log.w(TAG, "Trying to recover by restarting the playback with manifest: "+cause.manifestUrl);
            // This reads the state of the session being replaced (config, selected tracks, video
            // quality), so it has to run before release().
            newConfig = maybeUpdateFallbackPlayerConfig(newConfig);
            release();
            open(newConfig);
        } else {
            onFatalPlayerException(new BranovexPlayerException(
                    2,
                    7,
                    cause.getMessage(),
                    cause,
                    cause.getMessage()));
        }
    }

    private void onPlayerException(DashPeriodNotFoundException cause, Throwable originalCause) {
        onFatalPlayerException(BranovexPlayerException.createFatal(cause));
    }

    void onFatalPlayerException(final BranovexPlayerException cause) {
        // Fatal handling always runs on the main handler's looper. Calls from other threads
        // re-post themselves and return.
        if (mainHandler.getLooper() != Looper.myLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFatalPlayerException(cause);
                }
            });
            return;
        }

        // Listeners get the fatal notification before the player is released, and the general
        // error after it.
        playerListeners.fireFatalErrorOccurred(cause);
        release();
        playerListeners.fireError(cause);

    }


    /**
     * Returns the DRM configuration to use for the given player configuration.
     */
    protected DrmConfiguration onCreateRendererContainers(PlayerConfig playerConfig) {
        return playerConfig.drmConfiguration;
    }

    /**
     * Carries position, volume, a manual video selection and the last audio and text languages
     * over to the restarted config. If there is no current config, the new one is returned
     * unchanged.
     */
    private PlayerConfig maybeUpdateFallbackPlayerConfig(PlayerConfig playerConfig) {
        PlayerConfig previousPlayerConfig = getPlayerConfig();
        if (previousPlayerConfig == null) {
            Log.e(TAG, "Can't apply current playback settings");
            return playerConfig;
        }

        PlayerConfig.Builder builder = new PlayerConfig.Builder(playerConfig);
        builder.positionUs(previousPlayerConfig.positionUs);
        builder.volume(previousPlayerConfig.volume);

        // apply manual video selection
        if (getVideoQualityMode() == -2) {
            VideoTrackQuality videoQuality = getVideoQuality();
            if (videoQuality != null) {
                builder.abrConfiguration(getAbrConfiguration()
                        .update()
                        .manualSelection(videoQuality.getFormat())
                        .get());
            }
        }

        // A language preference is overwritten only when a track with a non-null language was
        // selected. Otherwise the new config keeps its own preference.
        String lastAudioLanguage = selectedAudioTrack != null ? selectedAudioTrack.getLanguage() : null;
        if (lastAudioLanguage != null) {
            builder.preferredAudioLanguage(lastAudioLanguage);
        }
        String lastTextLanguage = selectedSubtitleTrack != null ? selectedSubtitleTrack.getLanguage() : null;
        if (lastTextLanguage != null) {
            builder.preferredTextLanguage(lastTextLanguage);
        }
        return builder.get();
    }

    private ExternalSourceSelector externalSourceSelector;


    /**
     * Sends one message to each renderer and blocks the calling thread until each is delivered. An
     * interrupt is only logged, and the loop moves on to the next renderer and still returns true.
     * Returns false when there is no player or no renderer.
     */
    public boolean waitForMessages() {
        ExoPlayer player = this.player.get();
        if (player != null && renderers.size() > 0) {
            for (Renderer renderer : renderers) {
                PlayerMessage request = player.createMessage(renderer);
                try {
                    request.setType(10000)
                            .send()
                            .blockUntilDelivered();
                } catch (InterruptedException e) {
                    Log.e(TAG, "Interrupted while waiting for messages to be delivered");
                }
            }
            return true;
        }
        return false;
    }

    private List<Renderer> renderers;

    protected AudioMismatchListener getAudioMismatchListener() {
        return audioMismatchListener;
    }

    private AudioMismatchListener audioMismatchListener;

    protected int getControllerRegisterViewType() {
        return 1;
    }

    int requiredConcurrentSessions() {
        return 1;
    }

    protected static final class ExtraParameters {
        protected final boolean hdmiStateChanged;


        protected ExtraParameters(boolean hdmiStateChanged) {
            this.hdmiStateChanged = hdmiStateChanged;
        }

    }

    private enum HdmiState {
        Unknown,
        Connected,
        Disconnected
    }

    private final class ExoPlayerEventListener extends Player.DefaultEventListener {
        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            PlayerController.this.onPlaybackParametersChangedInternal(playbackParameters);
        }

        @Override
        public void onPeriodPrepared(MediaPeriod mediaPeriod, TrackSelectionArray trackSelections) {
            PlayerController.this.onPeriodPreparedInternal(mediaPeriod, trackSelections);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int newSimpleState) {
            PlayerController.this.onPlayerStateChangedInternal(playWhenReady, newSimpleState);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onTimelineChanged(Timeline newTimeline, int reason) {
            PlayerController.this.onTimelineChangedInternal(newTimeline, reason);
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            PlayerController.this.onPlayerErrorInternal(e);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            PlayerController.this.onPositionDiscontinuityInternal(reason);
        }

        @Override
        public void onSeekProcessed() {
            PlayerController.this.onSeekProcessedInternal();
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onFullyBuffered() {
            PlayerController.this.onFullyBufferedInternal();
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            PlayerController.this.onIsPlayingChangedInternal(isPlaying);
        }

        @Override
        public void onRepeatModeChanged(@Player.RepeatMode int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }
    }

    public static final class ExperimentalApi {
        private HlsInterstitialListener interstitialListener;

        private ExperimentalApi() {

        }

        public void setInterstitialListener(HlsInterstitialListener interstitialListener) {
            this.interstitialListener = interstitialListener;
        }

        HlsInterstitialListener getHlsInterstitialListener() {
            return this.interstitialListener;
        }
    }

    private AtomicReference<AnalyticsSession> analyticsSession;

    private final class AdHelper {
        private Ad ad;
        private long lastPositionMs = -1;
        private boolean adWillStartReported = false;

        private final Runnable updateProgressAction = new Runnable() {
            @Override
            public void run() {
                maybeReportAdsPosition();
            }
        };

        /**
         * For streamType 1 the position is the player position, and only while an ad is playing.
         * For streamType 0 it is measured from the ad start, e.g. 95000 ms - 90000 ms = 5000 ms. A
         * value is reported only when it changes. Polling repeats every
         * PLAYBACK_POSITION_PERIOD_MS and stops once no position can be worked out.
         */
        private void maybeReportAdsPosition() {
            if (ad == null) {
                return;
            }
            ExoPlayer player = PlayerController.this.player.get();

            long positionMs = -1;
            if (player != null) {
                if (ad.streamType == 1) {
                    if (player.isPlayingAd()) {
                        positionMs = player.getCurrentPosition();
                    }
                } else if (ad.streamType == 0) {
                    if (ad.positionMs != C.TIME_UNSET) {
                        positionMs = player.getCurrentPosition() - ad.positionMs;
                    }
                }
            }
            if (positionMs != -1) {
                if (positionMs != lastPositionMs) {
                    lastPositionMs = positionMs;
                    playerListeners.fireOnAdSetPlaybackPosition(lastPositionMs);
                }

                mainHandler.postDelayed(updateProgressAction, PlayerSDK.PLAYBACK_POSITION_PERIOD_MS);
            }
        }

        private boolean adStarted() {
            return ad != null;
        }

        private void adWillStart(Ad ad) {
            // Reported once per ad. Only adCompleted resets the flag.
            if (!adWillStartReported) {
                adWillStartReported = true;

                AnalyticsSession analyticsSession = PlayerController.this.analyticsSession.get();
                if (analyticsSession != null) {
                    analyticsSession.adWillStart(ad);
                }
                playerListeners.fireOnAdWillStart(ad);
            }
        }

        private void adStarted(Ad ad) {
            // A second start is ignored while an ad is active. A null ad leaves nothing recorded
            // and fires no events.
            if (!adStarted()) {
                this.ad = ad;
                lastPositionMs = -1;
                if (ad != null) {
                    AnalyticsSession analyticsSession = PlayerController.this.analyticsSession.get();
                    if (analyticsSession != null) {
                        analyticsSession.adStart(ad);
                    }
                    playerListeners.fireOnAdStarted(ad);
                    // kick-off events
                    maybeReportAdsPosition();
                }
            }
        }

        private void adCompleted() {
            if (adStarted()) {
                mainHandler.removeCallbacks(updateProgressAction);

                AnalyticsSession analyticsSession = PlayerController.this.analyticsSession.get();
                if (analyticsSession != null) {
                    analyticsSession.adStop();
                }

                boolean postroll = false;
                if (ad != null) {
                    postroll = ad.position == 2;
                    // This last report can post updateProgressAction again after the
                    // removeCallbacks above. Because ad is cleared on the next line, that pending
                    // run returns at once and stops the loop.
                    maybeReportAdsPosition();
                    ad = null;
                    adWillStartReported = false;
                }
                lastPositionMs = -1;
                playerListeners.fireOnAdCompleted();
                // Content position is not reported after an ad whose position is 2, which is
                // treated as a postroll.
                if (!postroll) {
                    maybeReportContentPosition(getPlayerState());
                }
            }
        }

        private void adError(Ad ad, BranovexPlayerException e) {
            AnalyticsSession analyticsSession = PlayerController.this.analyticsSession.get();
            if (analyticsSession != null) {
                analyticsSession.adError(ad, e);
            }
            playerListeners.fireOnAdError(ad, e);
        }

        private void adSkipped() {
            if (adStarted()) {
                AnalyticsSession analyticsSession = PlayerController.this.analyticsSession.get();
                if (analyticsSession != null) {
                    analyticsSession.adSkipped();
                }

                playerListeners.fireOnAdSkipped();
            }
        }

        public void adPaused() {
            if (adStarted()) {
                AnalyticsSession analyticsSession = PlayerController.this.analyticsSession.get();
                if (analyticsSession != null) {
                    analyticsSession.adPause();
                }

                playerListeners.fireOnAdPaused();
            }
        }

        public void adResumed(Ad ad) {
            // Resuming does not require a started ad. It replaces the current ad even when the two
            // differ, and only logs the mismatch.
            if (this.ad != null) {
                if (this.ad != ad) {
                    Log.w(TAG, "Resumed a different ad: " + ad);
                }
            }

            AnalyticsSession analyticsSession = PlayerController.this.analyticsSession.get();
            if (analyticsSession != null) {
                analyticsSession.adResume(ad);
            }

            this.ad = ad;
            playerListeners.fireOnAdResumed(ad);
        }

        public void adClicked(String url) {
            if (adStarted()) {
                AnalyticsSession analyticsSession = PlayerController.this.analyticsSession.get();
                if (analyticsSession != null) {
                    analyticsSession.adClick(url);
                }

                playerListeners.fireOnAdClicked(url);
            }
        }
    }

    private AtomicReference<AdLoader> adLoader;

    private final class AdInterfaceImpl implements AdInterface {
        AdApiProxy adApiProxy = new AdApiProxy();

        /**
         * A null loader clears the delegate, which turns skipAd and clickthrough into no-ops.
         */
        void onLoaderSet(AdLoader adLoader) {
            if (adLoader == null) {
                this.adApiProxy.setDelegate(null);
            } else {
                this.adApiProxy.setDelegate(adLoader.getAdApi());
            }
        }

        @Override
        public void addAdListener(AdInterface.Listener listener) {
            playerListeners.addListener(listener);
        }

        @Override
        public void removeAdListener(AdInterface.Listener listener) {
            playerListeners.removeListener(listener);
        }

        @Override
        public boolean isPlaying() {
            ExoPlayer player = PlayerController.this.player.get();
            // An ad counts as playing only while an ad loader is set.
            return adLoader.get() != null && player != null && player.isPlayingAd();
        }

        @Override
        public long getPosition() {
            ExoPlayer player = PlayerController.this.player.get();
            if (player != null && player.isPlayingAd()) {
                // Milliseconds are converted to microseconds, e.g. 1500 ms gives 1,500,000.
                // Negative positions are clamped to 0.
                long contentPositionUs = player.getCurrentPosition() * 1000;
                return contentPositionUs < 0 ? 0 : contentPositionUs;
            }
            return 0;
        }

        @Override
        public void adWillStart(Ad ad) {
            adHelper.adWillStart(ad);
        }

        @Override
        public void adStarted(Ad ad) {
            adHelper.adStarted(ad);
        }

        @Override
        public void adCompleted() {
            adHelper.adCompleted();
        }

        @Override
        public void adClicked(String url) {
            adHelper.adClicked(url);
        }

        @Override
        public void adError(Ad ad, BranovexPlayerException e) {
            adHelper.adError(ad, e);
        }

        @Override
        public void adPaused() {
            adHelper.adPaused();
        }

        @Override
        public void adResumed(Ad ad) {
            adHelper.adResumed(ad);
        }

        @Override
        public void adSkipped() {
            adHelper.adSkipped();
        }

        @Override
        public void scheduleAd(AdRequest adRequest) {
            Assertions.checkNotNull(adRequest, "Cannot schedule a null adRequest");
            // A null request throws. The request is dropped with a warning while an ad is playing
            // or when no loader is set.
            if (isPlaying()) {
                Log.w(TAG, "Already playing an ad. Ignoring ad scheduling request.");
                return;
            }

            AdLoader adLoader = PlayerController.this.adLoader.get();
            if (adLoader == null) {
                Log.w(TAG, "No AdLoader available. Ignoring ad scheduling request.");
                return;
            }
            adLoader.scheduleAd(adRequest);
        }

        @Override
        public AdApi getAdApi() {
            return adApiProxy;
        }

        private final class AdApiProxy implements AdApi {
            private AdApi delegate;

            void setDelegate(AdApi delegate) {
                this.delegate = delegate;
            }

            @Override
            public void skipAd() {
                // The delegate is read once into a local, so the null check and the call always
                // use the same reference.
                AdApi delegate = this.delegate;
                if (delegate != null) {
                    delegate.skipAd();
                }
            }

            @Override
            public void clickthrough() {
                AdApi delegate = this.delegate;
                if (delegate != null) {
                    delegate.clickthrough();
                }
            }
        }
    }

    private final class AdClientInterfaceImpl implements AdClientInterface {

        private AdClientInterface.Listener clientListener;

        @Override
        public void setClientListener(AdClientInterface.Listener listener) {
            this.clientListener = listener;
        }

        @Override
        public AdClientInterface.Listener getClientListener() {
            return this.clientListener;
        }
    }

    protected final List<DrmLicenseManager<FrameworkMediaCrypto>> drmLicenseManagers;
}
