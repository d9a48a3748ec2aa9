package com.branovex.android.player;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.analytics.Crashlog;
import com.branovex.android.PlayerSDK;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.drm.BranovexMediaDrm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.drm.DrmTodayException;
import com.branovex.android.drm.ProvisioningManager;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.logutils.Log;
import com.branovex.utils.Validate;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.KeysExpiredException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ManifestFallbackException;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.dash.DashPeriodNotFoundException;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base class for the player interface.
 */
public class PlayerController {

    public enum State {
        Idle,
        Preparing,
        Buffering,
        Pausing,
        Playing,
        Finished
    }


    private State playerState = State.Idle;
    private float playbackSpeed = 1.0F;
    /**
     * INDEX_UNSET means no period has been reported yet, so the next period check always fires.
     */
    private int currentPeriodIndex = C.INDEX_UNSET;

    private boolean analyticsSeekRequested;

    /**
     * Reschedules itself through maybeReportContentPosition only while the state is Playing.
     */
    private final Runnable updateProgressAction = new Runnable() {
        @Override public void run() {
            maybeReportContentPosition(getPlayerState());
        }
    };
    private boolean isViewDataReported = false;
    private final Handler mainHandler;
    private boolean seeking;
    private boolean recoveringHdmi;
    private AudioTrack selectedAudioTrackBeforeSpeedChange;
    private boolean waitingForContentFinished;
    /**
     * Ensures the jump to the content end after an ad is issued only once.
     */
    private boolean seekToEndRequested;
    private boolean latencySeekPending;
    protected AtomicReference<PlayerConfig> originalPlayerConfig;
    private PlayerModel playerModel;
    protected final PlayerListeners playerListeners;
    private AtomicReference<ExtendedTrackSelector> trackSelector;
    private List<Renderer> renderers;
    private final TimelineManager timelineManager;
    private AtomicReference<AdLoader> adLoader;
    private AtomicReference<AnalyticsSession> analyticsSession;
    private final AtomicReference<ExoPlayer> player;
    protected final List<DrmLicenseManager<FrameworkMediaCrypto>> drmLicenseManagers;
    private final AdInterfaceImpl adInterfaceImpl;
    private final AdHelper adHelper;
    private final BandwidthMeterWrapper bandwidthMeterWrapper;
    private final CatchupManager catchupManager;

    /**
     * Applies a change only if it differs from the current state and passes the transition table.
     * The requested hook runs before playerState is updated and the completed hook after, so
     * listeners see the new state already stored. A rejected transition is only logged and fires
     * no listener.
     */
    private void maybeChangePlayerState(State newState) {

        State oldState = playerState;

        if (oldState != newState) {

            if (isValidPlayerStateTransition(oldState, newState)) {

                onPlayerStateChangeRequested(this.playerState, newState);

                Log.d("PlayerController", "Playback state changed. Last: " + this.playerState + " New: " + newState);
                this.playerState = newState;
                // The seeking flag survives only a move into Buffering; any other new state clears
                // it.
                seeking = seeking && newState == State.Buffering;
                onPlayerStateChangeCompleted(newState);

            } else {

                Log.w("PlayerController", "Invalid playback state transition. Last: " + this.playerState + " New: " + newState);
            }
        }
    }

    /**
     * Transition table. Idle can only lead to Preparing, and every other state may drop back to
     * Idle. Preparing never goes straight to Playing; it passes through Buffering or Pausing.
     * Finished may resume into Buffering, Pausing or Playing, which looping relies on. An unlisted
     * state yields false.
     */
    private boolean isValidPlayerStateTransition(State playerState, State newState) {

        switch (playerState) {

            case Idle:
                return newState == State.Preparing;

            case Finished:
                return newState == State.Idle || newState == State.Buffering || newState == State.Pausing || newState == State.Playing;

            case Playing:
                return newState == State.Idle || newState == State.Buffering || newState == State.Pausing || newState == State.Finished;

            case Pausing:
                return newState == State.Idle || newState == State.Buffering || newState == State.Playing || newState == State.Finished;

            case Buffering:
                return newState == State.Idle || newState == State.Pausing || newState == State.Playing || newState == State.Finished;

            case Preparing:
                return newState == State.Idle || newState == State.Buffering || newState == State.Pausing || newState == State.Finished;
        }

        return false;
    }

    private void onPlayerStateChangeRequested(State oldState, State newState) {

        // Check if we transition into a playing state and report view data
        if (oldState == State.Buffering && (newState == State.Playing || newState == State.Pausing) && !isViewDataReported) {

            PlayerConfig config = originalPlayerConfig.get();

            if (config != null) {
                // The flag is set before registering so the view is registered at most once per
                // controller. If the config is null the flag stays false and a later Buffering to
                // Playing or Pausing transition retries.
                isViewDataReported = true;
                ViewLoader.register(this, config, getControllerRegisterViewType());
                Log.d("PlayerController", "View loader started");
            } else {
                Log.e("PlayerController", "Cannot start view loader with invalid playback state");
            }

        }

        maybeReportContentPosition(newState);

        AnalyticsSession session = this.analyticsSession.get();

        // Check if we need to end a seek operation ...
        if ((newState == State.Playing || newState == State.Pausing) && this.analyticsSeekRequested && session != null) {
            // Cleared before seekEnd so one seek request ends exactly once.
            this.analyticsSeekRequested = false;
            session.seekEnd();
        }

        // Reset the current period once playback has finished
        if (newState == State.Finished && !playerListeners.getTimelineListeners().isEmpty()) {
            // Unsetting the index makes the next maybeChangePeriod see a different index and fire
            // again. Both period listener types are told with null.
            currentPeriodIndex = C.INDEX_UNSET;
            playerListeners.firePeriodChanged((com.google.android.exoplayer2.Timeline.Period) null);
            playerListeners.firePeriodChanged((com.branovex.android.player.models.Timeline.Period) null);
        }

        if (this.recoveringHdmi) {

            // Recovering HDMI is finished once we are pausing or playing again
            this.recoveringHdmi = !(newState == State.Pausing || newState == State.Playing);
        }

    }

    private void onPlayerStateChangeCompleted(State newState) {

        this.playerListeners.fireStateChanged(newState);

        // Runs after listeners have received Finished, so the looping seek follows the Finished
        // event.
        checkLoopingAfterStateChange(newState);

        // Update the system state which might be used for automatic crash reports
        Crashlog.set("CL-Playback-State", newState.toString());
    }


    /**
     * Nothing is reported while an ad has started, and this also ends the periodic chain until the
     * next move into Playing. A missing player reports position 0.
     */
    private void maybeReportContentPosition(State state) {
        ExoPlayer player = this.player.get();
        // If we are playing an ad we don't do this
        if (adHelper.adStarted()) {
            return;
        }
        // We only report the content position for these states
        switch (state) {
            case Playing:
                // Keep reporting the position periodically while playing
                mainHandler.removeCallbacks(updateProgressAction);
                this.playerListeners.firePlaybackPositionChanged(player != null ? player.getContentPosition() : 0);
                mainHandler.postDelayed(updateProgressAction, PlayerSDK.PLAYBACK_POSITION_PERIOD_MS);
                break;
            case Pausing:
            case Finished:
                this.playerListeners.firePlaybackPositionChanged(player != null ? player.getContentPosition() : 0);
                break;
            default:
                break;
        }
    }

    /**
     * The bitrate estimate.
     *
     * @return the current bitrate estimate
     */
    public long getBitrateEstimate() {
        return bandwidthMeterWrapper.getBitrateEstimate();
    }

    private void checkLoopingAfterStateChange(State newState) {
        // Check looping
        if (newState == State.Finished && isLoopingEnabled()) {
            // Go back to the beginning of the content
            setPosition(0, false, PlayerSDK.SEEK_MODE);
        }
    }

    /**
     * Maps the ExoPlayer state onto our player state.
     * <p/>
     * Compare with {@link #maybeChangePlayerState(State)}
     */
    private static State translateExoPlayerState(int state, boolean playWhenReady) {

        switch (state) {

            case ExoPlayer.STATE_BUFFERING:
                return State.Buffering;

            case ExoPlayer.STATE_IDLE:
                return State.Idle;

            // READY splits on playWhenReady; an unknown ExoPlayer state falls back to Idle with an
            // error log.
            case ExoPlayer.STATE_READY:
                return playWhenReady ? State.Playing : State.Pausing;

            case ExoPlayer.STATE_ENDED:
                return State.Finished;

            default:
                Log.e("PlayerController", "Unknown ExoPlayer state: " + state);
                return State.Idle;
        }
    }

    /**
     * Reports possible period change events to the listener
     */
    void maybeChangePeriod(int reason) {
        Player player = this.player.get();
        if (player != null) {
            final int newPeriodIndex = player.getCurrentPeriodIndex();

            if (reason != 0 && newPeriodIndex == this.currentPeriodIndex) {
                // Same period, no change notification necessary
                return;
            } else {
                this.currentPeriodIndex = newPeriodIndex;

                if (!playerListeners.getTimelineListeners().isEmpty() || !playerListeners.getPeriodChangedListeners().isEmpty()) {
                    Timeline newTimeline = player.getCurrentTimeline();
                    if (!getTimeline().isEmpty() && !newTimeline.isEmpty()) {
                        Timeline.Period nPeriod = new Timeline.Period();

                        playerListeners.firePeriodChanged(newTimeline.getPeriod(player.getCurrentPeriodIndex(), nPeriod, true));
                        playerListeners.firePeriodChanged(getTimeline().getPeriod(player.getCurrentPeriodIndex()));

                    }
                }

            }
        }
    }

    /**
     * Sets the current playback speed.
     */
    private void setPlaybackSpeed(float speed) {
        // Exact float comparison; listeners hear only about a real change.
        if (this.playbackSpeed != speed) {
            Log.d("PlayerController", "Setting playback speed: " + speed);
            this.playbackSpeed = speed;
            this.playerListeners.fireSpeedChanged(speed);
        }
    }


    /**
     * Without a config only the speed is set; otherwise the config's ad speed-up and restore flags
     * are passed along.
     */
    private PlaybackParameters getPlaybackParameters(float speed) {
        PlayerConfig config = this.originalPlayerConfig.get();

        if (config == null) {
            return new PlaybackParameters(speed);
        } else {
            return new PlaybackParameters(speed, 1, false, config.enableAdSpeedUp, config.restoreSpeed);
        }
    }


    /**
     * Restores the audio renderers disabled by a speed change
     */
    private void restoreTracksBeforeSpeedChange() {

        // Check if we need to restore selected tracks
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector == null) {
            return;
        }

        // Restore the audio before the speed change
        if (this.selectedAudioTrackBeforeSpeedChange != null) {
            setRenderersEnabled(trackSelector, this.renderers, C.TRACK_TYPE_AUDIO, true);
            this.selectedAudioTrackBeforeSpeedChange = null;
        }
    }


    //region Event listeners

    private void onPlayerException(DrmTodayException e, Throwable cause) {

        // Translate this to our own exception
        BranovexPlayerException ex = new BranovexPlayerException(2,
            15,
            "An error occurred during license acquisition",
            cause,
            null);

        onFatalPlayerException(ex);
    }


    /**
     * The timeline manager sees every change, including empty timelines. Initial setup, thumbnails
     * and timeline and period events run only for reasons 0 and 2. Duration, seek range and the
     * catch-up update run for any non-empty timeline.
     */
    protected void onTimelineChangedInternal(Timeline timeline, @Player.TimelineChangeReason int reason) {
        ExoPlayer player = this.player.get();

        this.timelineManager.onExoTimelineChanged(timeline);

        if (player != null && !timeline.isEmpty()) {
            if (reason == 0 || reason == 2) {

                // This can be our initial timeline

                this.currentPeriodIndex = player.getCurrentPeriodIndex();
                Object manifest = player.getCurrentManifest();
                if (manifest instanceof DashManifest) {
                    ExtendedTrackSelector.extractDashThumbnails((DashManifest) manifest, timeline, playerModel);
                }

                if (!playerListeners.getTimelineListeners().isEmpty()) {
                    playerListeners.fireTimelineChanged(timeline, manifest);

                    // We also fire a period changed event if one is listening to it
                    Timeline.Period iPeriod = new Timeline.Period();
                    playerListeners.firePeriodChanged(timeline.getPeriod(player.getCurrentPeriodIndex(), iPeriod, true));
                }

                if (!playerListeners.getTimelineChangedListeners().isEmpty()) {
                    playerListeners.fireTimelineChanged(getTimeline());
                }

                if (!playerListeners.getPeriodChangedListeners().isEmpty()) {
                    playerListeners.firePeriodChanged(getTimeline().getPeriod(player.getCurrentPeriodIndex()));
                }
            }

            Timeline.Window iWindow = new Timeline.Window();
            final long durationUs = timeline.getWindow(player.getCurrentWindowIndex(), iWindow).getDurationUs();
            // An unknown duration is C.TIME_UNSET, which is negative, so it is not reported.
            if (durationUs >= 0) {
                this.playerListeners.fireDurationChanged(durationUs);
            }

            // Report the seekable range
            this.playerListeners.fireSeekRangeChanged(0, iWindow.getDurationMs());

            this.catchupManager.manifestUpdated();
        }
    }

    /**
     * An error held by a BranovexDrmSessionManager replaces the ExoPlaybackException cause; the
     * first manager with an error wins. The checks below run in order and the first match handles
     * the error. Anything unmatched, or a null cause, ends in the generic fatal error carrying the
     * whole ExoPlaybackException.
     */
    protected void onPlayerErrorInternal(ExoPlaybackException error) {


        Throwable cause = error.getCause();

        for (DrmLicenseManager<FrameworkMediaCrypto> drmLicenseManager : this.drmLicenseManagers) {
            if (drmLicenseManager instanceof BranovexDrmSessionManager) {
                BranovexDrmSessionManager drmSessionManager = (BranovexDrmSessionManager) drmLicenseManager;
                Throwable error1 = drmSessionManager.getError();
                if (error1 != null) {
                    cause = error1;
                    break;
                }
            }
        }

        if (cause != null) {

            ParserException parserException = Validate.instanceOf(cause, ParserException.class);
            if (parserException != null) {
                onPlayerException(parserException, cause);
                return;
            }

            DrmTodayException drmTodayException = Validate.instanceOf(cause, DrmTodayException.class);
            if (drmTodayException != null) {
                onPlayerException(drmTodayException, cause);
                return;
            }

            DrmSession.DrmSessionException drmSessionException = Validate.instanceOf(cause, DrmSession.DrmSessionException.class);
            if (drmSessionException != null) {
                onPlayerException(drmSessionException, cause);
                return;
            }

            KeysExpiredException keysExpiredException = Validate.instanceOf(cause, KeysExpiredException.class);
            if (keysExpiredException != null) {
                onPlayerException(keysExpiredException, cause);
                return;
            }

            ManifestFallbackException manifestFallbackException = Validate.instanceOf(cause, ManifestFallbackException.class);
            if (manifestFallbackException != null) {
                onPlayerException(manifestFallbackException, cause);
                return;
            }

            BehindLiveWindowException behindLiveWindowException = Validate.instanceOf(cause, BehindLiveWindowException.class);
            if (behindLiveWindowException != null) {
                onPlayerException(behindLiveWindowException, cause);
                return;
            }

            HttpDataSource.HttpDataSourceException httpDataSourceException = Validate.instanceOf(cause, HttpDataSource.HttpDataSourceException.class);
            if (httpDataSourceException != null) {
                onPlayerException(httpDataSourceException, cause);
                return;
            }

            MediaCodec.CryptoException cryptoException = Validate.instanceOf(cause, MediaCodec.CryptoException.class);
            if (cryptoException != null) {
                onPlayerException(cryptoException, cause, getTrackType(error));
                return;
            }

            DashPeriodNotFoundException dashPeriodException = Validate.instanceOf(cause, DashPeriodNotFoundException.class);
            if (dashPeriodException != null) {
                onPlayerException(dashPeriodException, cause);
                return;
            }

            // Only an exact message match counts.
            if ("License Expired".equals(cause.getMessage())) {
                onFatalPlayerException(
                    new BranovexPlayerException(
                        2,
                        18,
                        "The current license key expired",
                        cause));
                return;
            }
        }

        onFatalPlayerException(
            new BranovexPlayerException(
                2,
                11,
                "An error occurred during playback",
                error));
    }

    /**
     * Analytics and the ad loader get the raw ExoPlayer state before any translation or ad
     * handling. After an ad ends, state translation is held back until the content reports ended
     * or idle, so listeners never see the states produced by the jump to the content end.
     */
    protected void onPlayerStateChangedInternal(boolean playWhenReady, int playbackState) {

        AnalyticsSession session = this.analyticsSession.get();
        if (session != null) {
            session.onExoPlayerStateChanged(playWhenReady, playbackState);
        }

        AdLoader iAdLoader = this.adLoader.get();
        if (iAdLoader != null) {
            iAdLoader.onPlayerStateChanged(playWhenReady, playbackState);
        }

        // If ad is playing and we need to handle it
        ExoPlayer player = this.player.get();
        if (player != null) {

            // An ad ended: wait for the content to finish
            if (player.isPlayingAd() && playbackState == ExoPlayer.STATE_ENDED) {
                this.waitingForContentFinished = true;
                this.seekToEndRequested = false;
            }

            // Once the ad is over, seek to the content end once and wait for an ended or idle state
            if (this.waitingForContentFinished && !player.isPlayingAd()) {
                if (!seekToEndRequested) {
                    // Seeks to one millisecond before the content duration, and only once per
                    // ended ad because seekToEndRequested is set right after.
                    player.seekTo(player.getContentDuration() - 1); // seek to end
                    seekToEndRequested = true;
                }
                // The ended or idle state that clears the wait is itself translated below in this
                // same call, since the check there runs after this one.
                if (playbackState == ExoPlayer.STATE_ENDED || playbackState == ExoPlayer.STATE_IDLE) {
                    this.waitingForContentFinished = false;
                }
            }
        }

        if (!this.waitingForContentFinished) {
            // We translate the state and notify our listeners
            State translatedState = translateExoPlayerState(playbackState, playWhenReady);
            maybeChangePlayerState(translatedState);
        }
    }

    protected void onPositionDiscontinuityInternal(@Player.DiscontinuityReason int reason) {
        maybeChangePeriod(reason);
        AdLoader iAdLoader = this.adLoader.get();
        if (iAdLoader != null) {
            iAdLoader.onPositionDiscontinuity(reason);
        }
    }

    protected void onPlaybackParametersChangedInternal(PlaybackParameters playbackParameters) {
        setPlaybackSpeed(playbackParameters.speed);
    }

    protected void onSeekProcessedInternal() {
        this.playerListeners.fireSeekCompleted();
        AnalyticsSession session = this.analyticsSession.get();
        if (session != null) {
            session.seekProcessed();
        }
    }

    protected void onFullyBufferedInternal() {
        this.playerListeners.fireOnFullyBuffered();
    }

    /**
     * ExoPlayer can be ready without playing, so Pausing and Playing are refined here from the
     * actual playing flag. Both moves are valid transitions.
     */
    protected void onIsPlayingChangedInternal(boolean isPlaying) {
        // The player may be ready without actually playing yet. Move to Playing
        // once the actual playback starts.
        if (playerState == State.Pausing && isPlaying) {
            maybeChangePlayerState(State.Playing);
        }

        // Same as above but the other way around: move from Playing to Pausing
        // once the actual playback stops.
        if (playerState == State.Playing && !isPlaying) {
            maybeChangePlayerState(State.Pausing);
        }

    }

    /**
     * The per-period config comes from getPlayerConfigInternal, which by default returns the
     * original config. DRM session managers are updated only when that config carries a DRM
     * configuration.
     */
    protected void onPeriodPreparedInternal(MediaPeriod mediaPeriod, TrackSelectionArray trackGroups) {

        // Update the Drm configuration when a dynamic period preparation took place
        DrmConfiguration newConfig = null;

        PlayerConfig newPlayerConfig = getPlayerConfigInternal(mediaPeriod);
        if (newPlayerConfig != null) {
            newConfig = newPlayerConfig.drmConfiguration;
        }

        if (newConfig != null) {
            for (DrmLicenseManager<FrameworkMediaCrypto> drmLicenseManager : this.drmLicenseManagers) {
                if (drmLicenseManager instanceof BranovexDrmSessionManager) {
                    BranovexDrmSessionManager drmSessionManager = (BranovexDrmSessionManager) drmLicenseManager;
                    drmSessionManager.updateConfig(newConfig);
                }
            }
        }

        // Prefetching covers only audio and video selections with DRM init data, and only when the
        // matching manager can acquire a session for it.
        if (PlayerSDK.FORCE_DRM_LICENSE_PREFETCH) {
            // Acquire licence for selected tracks (multi period support)
            for (int i = 0; i < trackGroups.length; i++) {
                TrackSelection trackSelection = trackGroups.get(i);
                if (trackSelection != null) {
                    Format selectedFormat = trackSelection.getSelectedFormat();
                    if (selectedFormat != null && selectedFormat.drmInitData != null) {

                        TrackRendererPlugin.Type trackType = null;

                        if (MimeTypes.isAudio(selectedFormat.sampleMimeType)) {
                            trackType = TrackRendererPlugin.Type.Audio;
                        } else if (MimeTypes.isVideo(selectedFormat.sampleMimeType)) {
                            trackType = TrackRendererPlugin.Type.Video;
                        }

                        if (trackType != null) {
                            DrmLicenseManager<FrameworkMediaCrypto> iDrmLicenseManager = getDrmSessionManager(trackType);
                            if (iDrmLicenseManager != null && iDrmLicenseManager.canAcquireSession(selectedFormat.drmInitData)) {
                                iDrmLicenseManager.fetchLicence(Looper.myLooper(), selectedFormat, newConfig, true);
                            }
                        }
                    }
                }
            }
        }

        LiveConfiguration iLiveConfiguration = getLiveConfiguration();
        // While an encrypted video track is selected the method returns early and
        // latencySeekPending stays true, so a later period preparation tries again.
        if (iLiveConfiguration.preferLatencyOverBufferSafety && this.latencySeekPending) {

            // Skip the latency seek while an encrypted video track is selected
            for (int i = 0; i < trackGroups.length; i++) {
                TrackSelection trackSelection = trackGroups.get(i);
                if (trackSelection != null) {
                    Format selectedFormat = trackSelection.getSelectedFormat();
                    boolean isVideo = MimeTypes.isVideo(selectedFormat.sampleMimeType);
                    if (selectedFormat != null && selectedFormat.drmInitData != null && isVideo) {
                        return;
                    }
                }
            }

            // Cleared before seeking so the latency seek happens once.
            this.latencySeekPending = false;
            this.seekToImproveLatency();
        }

    }

    protected PlayerConfig getPlayerConfigInternal(MediaPeriod mediaPeriod) {
        return this.originalPlayerConfig.get();
    }

    /**
     * Returns C.TRACK_TYPE_UNKNOWN when the renderer format or its sample MIME type is missing.
     */
    private int getTrackType(ExoPlaybackException error) {
        // If the renderer does not contain format samples, we don't know what track
        if (error.rendererFormat == null) {
            return C.TRACK_TYPE_UNKNOWN;
        }
        if (error.rendererFormat.sampleMimeType == null) {
            return C.TRACK_TYPE_UNKNOWN;
        }
        return MimeTypes.getTrackType(error.rendererFormat.sampleMimeType);
    }

    private void onPlayerException(ParserException e, Throwable cause) {

        // We do not handle any parsing exceptions at the moment

        onFatalPlayerException(
            new BranovexPlayerException(
                2,
                30,
                "An error occurred while parsing the Manifest",
                cause,
                null));
    }

    /**
     * Looks at the cause of the DRM session exception, not at the cause passed in. Expired keys
     * share the expired-license error. Provisioning failures add the provisioning message. A media
     * DRM exception stops here only when its handler returns true; otherwise it falls through to
     * the generic license error.
     */
    private void onPlayerException(DrmSession.DrmSessionException e, Throwable cause) {

        KeysExpiredException ex1 = Validate.instanceOf(e.getCause(), KeysExpiredException.class);
        if (ex1 != null) {
            onPlayerException(ex1, ex1);
            return;
        }

        ProvisioningManager.ProvisionException ex2 = Validate.instanceOf(e.getCause(), ProvisioningManager.ProvisionException.class);
        if (ex2 != null) {
            onFatalPlayerException(new BranovexPlayerException(2, 32, "Error during provisioning: " + ex2.getMessage(), ex2, null));
            return;
        }

        BranovexMediaDrm.BranovexMediaDrmException ex3 = Validate.instanceOf(e.getCause(), BranovexMediaDrm.BranovexMediaDrmException.class);
        if (ex3 != null) {
            if (onPlayerException(ex3)) {
                // Handled in the exception
                return;
            }
        }

        // Translate drm errors into BranovexPlayerException
        onFatalPlayerException(
            new BranovexPlayerException(
                2,
                25,
                "An error occurred during license acquisition",
                cause,
                null));
    }


    private void onPlayerException(KeysExpiredException e, Throwable cause) {
        onFatalPlayerException(
            new BranovexPlayerException(
                2,
                18,
                "The current license key expired",
                cause,
                null));
    }

    private void onPlayerException(BehindLiveWindowException e, Throwable cause) {

        onFatalPlayerException(
            new BranovexPlayerException(
                2,
                22, "Playback position behind live window",
                e.getCause(),
                null));
    }

    /**
     * During an ad the player jumps to the default position and the error goes to listeners and
     * the ad interface as a non-fatal error. Outside ads, unknown hosts and socket timeouts get
     * their own fatal errors, and anything else is wrapped as a download error.
     */
    private void onPlayerException(HttpDataSource.HttpDataSourceException e, Throwable cause) {

        if (player.get().isPlayingAd()) {
            player.get().seekToDefaultPosition();
            BranovexPlayerException ce = BranovexPlayerException.createError(2, "An error happened during ads", e);
            playerListeners.fireError(ce);
            adInterfaceImpl.adError(adHelper.ad, ce);
            return;
        }
        if (e.getCause() instanceof UnknownHostException) {
            onFatalPlayerException(BranovexPlayerException.createFatal(e, 37));
        } else if (e.getCause() instanceof SocketTimeoutException) {
            onFatalPlayerException(BranovexPlayerException.createFatal(e, 38));
        } else {
            onFatalPlayerException(BranovexPlayerException.createFatal(DownloadException.create(cause)));
        }
    }

    //endregion

}
