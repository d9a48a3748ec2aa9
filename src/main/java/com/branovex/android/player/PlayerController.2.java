package com.branovex.android.player;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.android.PlayerSDK;
import com.branovex.android.adverts.AdClientInterface;
import com.branovex.android.adverts.AdInterface;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.network.DataSourceFactory;
import com.branovex.android.network.DefaultDataSourceFactory;
import com.branovex.android.network.HttpListener;
import com.branovex.android.network.ModifierDataSourceFactory;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.network.ResponseModifier;
import com.branovex.android.player.filter.PlayerModelFilter;
import com.branovex.logutils.Log;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.AudioFocusCallback;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.MimeTypes;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLSocketFactory;

/**
 * <p>The PlayerController is an advanced component of the player that controls all aspects of the playback.
 * It is built on top of <a href="https://google.github.io/ExoPlayer/">ExoPlayer</a>.
 * </p>
 */
public class PlayerController {
    /**
     * Represents the state of the player controller.
     */
    public enum State {
        /**
         * The player is currently not playing and in idle state.
         */
        Idle,
        /**
         * The player is currently preparing a media source.
         */
        Preparing,
        /**
         * Currently buffering.
         */
        Buffering,
        /**
         * The player is currently paused.
         */
        Pausing,
        /**
         * The player is currently playing.
         */
        Playing,
        /**
         * The player has finished playback.
         */
        Finished
    }

    protected final PlayerListeners playerListeners;
    private final Handler mainHandler;
    private final List<ResponseModifier> responseModifiers;
    private final List<RequestModifier> requestModifiers;
    protected AtomicReference<PlayerConfig> originalPlayerConfig;
    private AtomicReference<DataSourceFactory> dataSourceFactory;
    private AtomicReference<AnalyticsSession> analyticsSession;
    private boolean backgrounded;
    private AtomicReference<AdLoader> adLoader;
    private final AdInterfaceImpl adInterfaceImpl;
    private final AdClientInterfaceImpl adClientInterfaceImpl;
    private AtomicReference<ExtendedTrackSelector> trackSelector;
    private List<Renderer> renderers;
    private ControllerAPIDelegate apiDelegate;
    private final BandwidthMeterWrapper bandwidthMeterWrapper;
    private VideoFilterConfiguration adsFilterConfiguration;
    private List<PlayerModelFilter> pendingPlayerModelFilters;
    private boolean disableAnalytics;
    private AudioFocusCallback audioFocusCallback;
    private ExternalSourceSelector externalSourceSelector;
    private InternalSourceSelector.Factory internalSourceSelectorFactory;
    private ConfigurationProvider configurationProvider;
    private HlsClearKeyCache hlsKeyCache;
    private PeriodAdListener periodAdListener;
    private AtomicReference<SSLSocketFactory> sslSocketFactory;

    public void addResponseModifier(ResponseModifier responseModifier) {
        this.responseModifiers.add(responseModifier);
    }

    public void removeResponseModifier(ResponseModifier responseModifier) {
        this.responseModifiers.remove(responseModifier);
    }

    public List<ResponseModifier> getResponseModifiers() {
        // This is a read-only view. Later add and remove calls remain visible through it.
        return Collections.unmodifiableList(responseModifiers);
    }


    /**
     * The current state of the player.
     */
    private State playerState = State.Idle;

    /**
     * The id of the display used to render the video content.
     */
    private int secondaryDisplay = 1;

    /**
     * The analytics session type.
     * 0 means normal.
     */
    private int analyticsSessionType = 0;

    /**
     * The player's playback speed.
     */
    private float playbackSpeed = 1.0f;

    /**
     * Indicates whether we're currently seeking.
     */
    private boolean seeking;

    /**
     * The trickplay configuration.
     */
    private TrickplayConfiguration trickplayConfiguration = new TrickplayConfiguration();

    /**
     * The filter configuration.
     */
    private VideoFilterConfiguration videoFilterConfiguration = PlayerSDK.VIDEO_FILTER;
    private final AtomicReference<ExoPlayer> player;
    private boolean analyticsSeekRequested;
    private boolean trickplayMode;
    private TrickplayConfiguration catchupTrickplayConfiguration;
    private boolean waitingForContentFinished;
    private final CatchupManager catchupManager;

    public AudioFocusCallback getAudioFocusCallback() {
        return audioFocusCallback;
    }

    public int getSecondaryDisplay() {
        return secondaryDisplay;
    }

    /**
     * Sets the id of the display, which should be used to render the video content.
     *
     * @param secondaryDisplay the display id
     */
    public void setSecondaryDisplay(int secondaryDisplay) {
        this.secondaryDisplay = secondaryDisplay;
    }

    /**
     * The default factory is created on first use and then stored. Its listeners forward transfer
     * and redirect events to the player listeners, and the initializing event is not forwarded.
     */
    public DataSourceFactory getDataSourceFactory() {
        DataSourceFactory dsf = dataSourceFactory.get();
        if (dsf == null) {
            dsf = new DefaultDataSourceFactory(getContext(), new TransferListener() {
                @Override
                public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
                    playerListeners.fireOnTransferStart(source, dataSpec, isNetwork);
                }

                @Override
                public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
                    playerListeners.fireOnBytesTransferred(source, dataSpec, isNetwork, bytesTransferred);
                }

                @Override
                public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
                    playerListeners.fireOnTransferEnd(source, dataSpec, isNetwork);
                }

                @Override
                public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
                }
            }, new HttpListener() {
                @Override
                public void onRedirect(int sourceType, int statusCode, URL originalUrl, URL redirectedUrl) {
                    playerListeners.fireOnHttpRedirect(sourceType, statusCode, originalUrl, redirectedUrl);
                }
            }, this);
            dataSourceFactory.set(dsf);
        }
        return dsf;
    }

    public void setDataSourceFactory(DataSourceFactory dataSourceFactory) {
        this.dataSourceFactory.set(dataSourceFactory);
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return sslSocketFactory.get();
    }

    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory.set(sslSocketFactory);
    }

    public BandwidthMeterWrapper getBandwidthMeterWrapper() {
        return bandwidthMeterWrapper;
    }

    /**
     * @deprecated Use {@link PlayerController#setExternalSourceSelector(ExternalSourceSelector)} instead.
     */
    @Deprecated
    public void setSourceSelector(SourceSelector sourceSelector) {
        setExternalSourceSelector(sourceSelector);
    }

    public void setExternalSourceSelector(ExternalSourceSelector sourceSelector) {
        this.externalSourceSelector = sourceSelector;
    }

    ExternalSourceSelector getExternalSourceSelector() {
        return externalSourceSelector;
    }

    public void setInternalSourceSelectorFactory(InternalSourceSelector.Factory factory) {
        this.internalSourceSelectorFactory = factory;
    }

    /**
     * Falls back to the SDK default on first use and keeps it from then on.
     */
    InternalSourceSelector.Factory getInternalSourceSelectorFactory() {
        if (internalSourceSelectorFactory == null) {
            internalSourceSelectorFactory = PlayerSDK.DEFAULT_INTERNAL_SOURCE_SELECTOR_FACTORY;
        }
        return internalSourceSelectorFactory;
    }

    public void setConfigurationProvider(ConfigurationProvider configurationProvider) {
        this.configurationProvider = configurationProvider;
    }

    ConfigurationProvider getConfigurationProvider() {
        return configurationProvider;
    }

    boolean hasConfigurationProvider() {
        return configurationProvider != null;
    }

    /**
     * Enables ad playback and allows PlayerController to obtain
     * period information (start/duration) from the given provider.
     *
     * @param periodInfoProvider A provider to request period information from or null to remove it.
     */
    public void setPeriodInfoProvider(PeriodInfoProvider periodInfoProvider) {
        // Any previous ad listener is removed first, so at most one PeriodAdListener is
        // registered. Passing null only removes the current listener.
        if (periodInfoProvider != null) {
            if (this.periodAdListener != null) {
                playerListeners.removeListener(this.periodAdListener);
            }
            periodAdListener = new PeriodAdListener(adInterfaceImpl, periodInfoProvider);
            playerListeners.addListener(periodAdListener);
        } else if (this.periodAdListener != null) {
            playerListeners.removeListener(this.periodAdListener);
            this.periodAdListener = null;
        }
    }

    AdLoader getAdLoader() {
        return adLoader.get();
    }

    /**
     * Sets an ad loader or removes the current one if set to null.
     */
    void setAdLoader(AdLoader adLoader) {
        this.adLoader.set(adLoader);
        // The ad interface is told about every change, including removal with null.
        adInterfaceImpl.onLoaderSet(adLoader);
    }

    public AdInterface getAdInterface() {
        return adInterfaceImpl;
    }

    /**
     * Obtain a reference to an instance of the AdClientInterface
     * implementation that can be used to control ads playback.
     * This interface provides methods for clients to notify the
     * SDK about the fact that ad playback has started/ended, so
     * that players can change their state accordingly.
     *
     * @return AdClientInterface object
     */
    public AdClientInterface getAdClientInterface() {
        return adClientInterfaceImpl;
    }

    /**
     * Each call builds a new factory around the current base factory, using the current modifier
     * lists and network configuration.
     */
    public DataSourceFactory getModifierDataSourceFactory(int dataSourceEventType) {
        return new ModifierDataSourceFactory(getDataSourceFactory(), dataSourceEventType, requestModifiers, responseModifiers, getNetworkConfiguration());
    }

    public void setDisableAnalytics(boolean disableAnalytics) {
        this.disableAnalytics = disableAnalytics;
    }

    public boolean isBackgrounded() {
        return backgrounded;
    }

    /**
     * Sets the backgrounded flag. If true, the player will stop rendering video but keep audio enabled.
     *
     * @param backgrounded whether the player is backgrounded
     */
    public void setBackgrounded(boolean backgrounded) {
        // This is a no-op when the flag is unchanged or no track selector exists yet. In that case
        // the flag is not stored either.
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (this.backgrounded == backgrounded || trackSelector == null) {
            return;
        }
        this.backgrounded = backgrounded;
        // Backgrounding disables the video renderers and detaches the surface. It then emits a
        // format with no dimensions or bitrate, so listeners see that video output has stopped.
        if (backgrounded) {
            setRenderersEnabled(trackSelector, renderers, C.TRACK_TYPE_VIDEO, false);
            setSurface(null);
            Format format = Format.createVideoSampleFormat(
                    "",
                    MimeTypes.VIDEO_MP4,
                    null,
                    Format.NO_VALUE,
                    Format.NO_VALUE,
                    Format.NO_VALUE,
                    Format.NO_VALUE,
                    Format.NO_VALUE,
                    null, null);
            playerListeners.fireVideoFormatChanged(format, C.TRACK_TYPE_VIDEO, TimeUtils.us2ms(getPosition()), null);
        } else {
            // After video is re-enabled, duration, seek range and state are re-sent on the main
            // handler so listeners can refresh. The duration is sent only if it is non-negative,
            // and the seek range always starts at 0.
            setRenderersEnabled(trackSelector, renderers, C.TRACK_TYPE_VIDEO, true);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ExoPlayer player = PlayerController.this.player.get();
                    if (player != null) {
                        Timeline timeline = player.getCurrentTimeline();
                        if (!timeline.isEmpty()) {
                            Timeline.Window window = new Timeline.Window();
                            long duration = timeline.getWindow(player.getCurrentWindowIndex(), window).getDurationUs();
                            if (duration >= 0) {
                                playerListeners.fireDurationChanged(duration);
                            }
                            playerListeners.fireSeekRangeChanged(0, window.getDurationMs());
                        }
                    }
                    playerListeners.fireStateChanged(playerState);
                }
            });
        }
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Get the start time of the live stream window in microseconds.
     *
     * @return the window start time, or the smallest presentation time offset of the current DASH period
     * if the window start time is unknown, or -1.
     */
    public long getLiveStartTime() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return -1;
        }
        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty()) {
            return -1;
        }
        Timeline.Window window = new Timeline.Window();
        timeline.getWindow(player.getCurrentWindowIndex(), window);
        // The window start time is preferred and converted from ms to µs. If it is unset, the
        // smallest DASH presentation time offset is used, which may be -1.
        return window.windowStartTimeMs != C.TIME_UNSET
                ? TimeUtils.ms2us(window.windowStartTimeMs)
                : getPresentationTimeUs(player);
    }

    /**
     * Returns the smallest presentationTimeOffsetUs over all representations of the current DASH
     * period. Returns -1 for non-DASH manifests, an unknown or out-of-range period, or a period
     * with no representations.
     */
    private long getPresentationTimeUs(ExoPlayer player) {
        Object manifest = player.getCurrentManifest();
        if (!(manifest instanceof DashManifest)) {
            return -1;
        }
        DashManifest dashManifest = (DashManifest) manifest;
        // The index is relative to the window's first period and is used directly against the
        // manifest's period list.
        int periodIndex = getCurrentPeriodIndexInCurrentWindow(player);
        if (periodIndex == -1 || periodIndex >= dashManifest.getPeriodCount()) {
            return -1;
        }
        long presentationTimeUs = -1;
        for (AdaptationSet adaptationSet : dashManifest.getPeriod(periodIndex).adaptationSets) {
            for (Representation representation : adaptationSet.representations) {
                long representationPresentationTimeUs;
                if (presentationTimeUs != -1) {
                    representationPresentationTimeUs = Math.min(presentationTimeUs, representation.presentationTimeOffsetUs);
                } else {
                    representationPresentationTimeUs = representation.presentationTimeOffsetUs;
                }
                presentationTimeUs = representationPresentationTimeUs;
            }
        }

        return presentationTimeUs;
    }

    /**
     * Only the first call takes effect. Later calls are ignored until disableCatchup clears the
     * configuration.
     */
    void enableCatchup(TrickplayConfiguration trickplayConfiguration) {
        if (catchupTrickplayConfiguration == null) {
            catchupTrickplayConfiguration = trickplayConfiguration;
            updateTrickplayMode();
            playerListeners.fireCatchupStarted(trickplayConfiguration.speed);
        }
    }

    /**
     * Does nothing unless catch-up is active, so the ended event fires once per started catch-up.
     */
    void disableCatchup() {
        if (catchupTrickplayConfiguration != null) {
            catchupTrickplayConfiguration = null;
            updateTrickplayMode();
            playerListeners.fireCatchupEnded();
        }
    }

    void performSeekCatchup(long position, CatchupConfiguration.Type type) {
        // The position arrives in milliseconds and is converted to microseconds for the seek.
        setPosition(C.msToUs(position));
        playerListeners.fireCatchupSeek(type);
    }

    protected PlayerConfig getCurrentConfig() {
        return originalPlayerConfig.get();
    }

    /**
     * Returns the current period index relative to the current window's first period, or -1 when
     * the period is unset or either index is out of range. For example, first period 3 and current
     * period 5 give 2.
     */
    public static int getCurrentPeriodIndexInCurrentWindow(ExoPlayer player) {
        Timeline timeline = player.getCurrentTimeline();
        int currentWindowIndex = player.getCurrentWindowIndex();
        int currentPeriodIndex = player.getCurrentPeriodIndex();
        if (currentPeriodIndex == C.INDEX_UNSET
                || currentWindowIndex >= timeline.getWindowCount()
                || currentPeriodIndex >= timeline.getPeriodCount()) {
            return -1;
        }
        Timeline.Window window = new Timeline.Window();
        timeline.getWindow(currentWindowIndex, window);
        int periodIndex = currentPeriodIndex - window.firstPeriodIndex;
        return periodIndex;
    }

    /**
     * Returns the position in microseconds of the current window in its first period.
     * Returns -1 if the position cannot be determined.
     */
    public long getWindowPositionInFirstPeriod() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return -1;
        }

        Timeline timeline = player.getCurrentTimeline();
        if (!timeline.isEmpty()) {
            Timeline.Window window = new Timeline.Window();
            timeline.getWindow(player.getCurrentWindowIndex(), window);
            if (window.positionInFirstPeriodUs != C.TIME_UNSET) {
                return window.positionInFirstPeriodUs;
            }
        }
        return -1;
    }

    /**
     * @return the content position in microseconds.
     */
    public long getPosition() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            // Without a player, this falls back to the configured start position, or 0 when there
            // is no configuration.
            PlayerConfig playerConfig = originalPlayerConfig.get();
            return playerConfig != null ? playerConfig.positionUs : 0;
        }
        // The content position is in milliseconds and is converted to microseconds, so 1,500 ms
        // becomes 1,500,000. Negative values are clamped to 0.
        long position = player.getContentPosition() * 1000L;
        return position >= 0 ? position : 0;
    }

    /**
     * @return the period position in microseconds.
     */
    public long getPositionInPeriod() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            PlayerConfig playerConfig = originalPlayerConfig.get();
            return playerConfig != null ? playerConfig.positionUs : 0;
        }
        long position = player.getPositionInPeriod() * 1000L;
        return position >= 0 ? position : 0;
    }

    /**
     * Seeks to a position given relative to the current period.
     *
     * @param positionUs the period position in microseconds.
     */
    public void setPositionInPeriod(long positionUs) {
        // Converts the period-relative target into a content position by applying the same offset.
        // For example, period position 2,000,000, content position 12,000,000 and target 5,000,000
        // give a difference of 3,000,000 and a seek to 15,000,000.
        long diff = positionUs - getPositionInPeriod();
        setPosition(getPosition() + diff);
    }

    public void setPosition(long positionUs) {
        setPosition(positionUs, PlayerSDK.SEEK_MODE);
    }

    public void setPosition(long positionUs, int seekParametersMode) {
        AdLoader loader = adLoader.get();
        // If the loader is set tell the loader, if not we can safely assume we are not in an ad break
        if (loader != null) {
            // The ad loader may return a different position, and that position is the one actually
            // sought.
            positionUs = loader.onSetPosition(positionUs);
        }
        setPosition(positionUs, true, seekParametersMode);
    }

    /**
     * @param positionUs      the position in microseconds.
     * @param notifyAnalytics Whether analytics should report this as an actual seek.
     */
    private void setPosition(long positionUs, boolean notifyAnalytics, int seekParametersMode) {
        // The state is read before the seek starts, so the Finished check below sees the state the
        // seek began from.
        final PlayerController.State playerState = getPlayerState();
        ExoPlayer player = this.player.get();
        if (player == null) {
            return;
        }

        Log.i("PlayerController", "Seek to position " + positionUs + ", mode is " + seekParametersMode);

        // Change to seeking
        seeking = true;
        playerListeners.fireSeekTo(positionUs);

        AnalyticsSession session = analyticsSession.get();
        // A seek is reported to analytics only when requested and a session exists, and only then
        // is the pending flag set.
        if (notifyAnalytics) {
            if (session != null) {
                session.seekStart(positionUs);
                analyticsSeekRequested = true;
            }
        }
        // Any earlier wait for content to finish is dropped on each seek.
        waitingForContentFinished = false;
        // Seek parameters are replaced only when the requested mode differs from the current one.
        if (getSeekMode(player.getSeekParameters()) != seekParametersMode) {
            player.setSeekParameters(getSeekParameters(seekParametersMode));
        }
        // The seek goes through the delegate so that trickplay and catch-up modes can handle it
        // their own way.
        apiDelegate.setPosition(positionUs);

        // Seeking out of Finished restarts analytics right away with type 0 if playback will
        // resume. Otherwise the type is set to 1 and no session is started here.
        if (playerState == State.Finished) {
            if (player.getPlayWhenReady()) {
                analyticsSessionType = 0;
                maybeStartAnalyticsSessions();
            } else {
                analyticsSessionType = 1;
            }
        }
    }

    /**
     * @param offsetUs Offset to the current position in microseconds. May be negative.
     */
    public void seekWith(long offsetUs) {
        // The target is clamped to 0 below, and to the duration above only when the duration is
        // known (>= 0). At 10 s with an offset of -15 s, the seek goes to 0.
        long newPosition = getPosition() + offsetUs;
        long max = getDuration();
        if (newPosition < 0) {
            newPosition = 0;
        } else if (max >= 0 && newPosition > max) {
            newPosition = max;
        }
        setPosition(newPosition);
    }

    /**
     * Sets the trickplay configuration.
     *
     * @return Whether the trick play has been updated.
     */
    public boolean setTrickplayConfiguration(TrickplayConfiguration trickplayConfiguration) {
        // A null or invalid configuration is rejected and the current one is kept.
        if (trickplayConfiguration == null || !trickplayConfiguration.isValid()) {
            Log.w("PlayerController", "Refusing to apply invalid TrickplayConfiguration: " + trickplayConfiguration);
            return false;
        }
        if (trickplayConfiguration != null) {
            this.trickplayConfiguration = trickplayConfiguration;
        }
        updateTrickplayMode();
        return true;
    }

    public TrickplayConfiguration getTrickplayConfiguration() {
        return this.trickplayConfiguration;
    }

    public HlsClearKeyCache getHlsKeyCache() {
        return hlsKeyCache;
    }

    /**
     * Set a cache for HLS ClearKey.
     */
    public void setHlsKeyCache(HlsClearKeyCache keyCache) {
        this.hlsKeyCache = keyCache;
    }

    private TrickplayConfiguration getCatchupOrTrickplayConfiguration() {
        return catchupTrickplayConfiguration != null ? catchupTrickplayConfiguration : trickplayConfiguration;
    }

    /**
     * Returns whether the player is in trick play mode.
     */
    public boolean isTrickplayMode() {
        return trickplayMode;
    }

    /**
     * Returns whether the player is in catch up mode.
     */
    public boolean isCatchingUp() {
        return catchupTrickplayConfiguration != null;
    }

    /**
     * Enables the trick play mode with the current trick play configuration.
     */
    public void enableTrickplayMode(boolean enable) {
        // Any catch-up speeding is stopped before the mode is re-evaluated.
        this.trickplayMode = enable;
        catchupManager.stopSpeeding();
        updateTrickplayMode();
    }

    /**
     * Picks the playback delegate. A catch-up configuration takes precedence over the trickplay
     * one. The delegate is replaced only when its kind must change, and a new SeekMode or
     * DecoderMode wraps the current delegate. A speedup mode not listed in the switch leaves the
     * delegate as it is.
     */
    private void updateTrickplayMode() {
        TrickplayConfiguration trickplayConfiguration = getCatchupOrTrickplayConfiguration();
        ControllerAPIDelegate apiDelegate = null;

        if ((trickplayMode || isCatchingUp())) {
            switch (trickplayConfiguration.speedupMode) {
                case SEEK: {
                    if (!(this.apiDelegate instanceof SeekMode)) {
                        apiDelegate = new SeekMode(this.apiDelegate);
                    }
                    break;
                }
                case DECODER: {
                    if (!(this.apiDelegate instanceof DecoderMode)) {
                        apiDelegate = new DecoderMode(this.apiDelegate);
                    }
                    break;
                }
            }
        } else {
            if (!(this.apiDelegate instanceof DefaultAPI)) {
                apiDelegate = new DefaultAPI();
            }
        }

        // The old delegate is detached before the new one is attached, so at most one delegate is
        // attached to this controller at a time.
        if (apiDelegate != null) {
            this.apiDelegate.detach(this, false);
            this.apiDelegate = apiDelegate;
            this.apiDelegate.attach(this);
        }

        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null) {
            // The track selector gets the configuration only in explicit trickplay mode. While
            // only catching up it receives null.
            trackSelector.setTrickplayConfiguration(this.trickplayMode ? trickplayConfiguration : null);
        }
        // This runs even when the delegate was kept, so a changed configuration still reaches the
        // current delegate.
        this.apiDelegate.applyTrickPlayConfig(trickplayConfiguration);
    }

    public float getSpeed() {
        return playbackSpeed;
    }

    /**
     * A null size resets the video filter to the SDK default and clears the ads filter. Otherwise
     * the max size is applied with the viewport filter disabled, and the ads filter is changed
     * only if one is already set.
     */
    public void setMaxVideoSizeFilter(Point size) {
        if (size == null) {
            setVideoFilterConfiguration(null, null);
        } else {
            if (adsFilterConfiguration != null) {
                adsFilterConfiguration = new VideoFilterConfiguration.Builder(adsFilterConfiguration)
                        .maxWidth(size.x).maxHeight(size.y)
                        .enableViewportFilter(false).get();
            }
            setVideoFilterConfiguration(new VideoFilterConfiguration.Builder(videoFilterConfiguration)
                    .maxWidth(size.x).maxHeight(size.y)
                    .enableViewportFilter(false).get(), adsFilterConfiguration);
        }
    }

    public void setVideoFilterConfiguration(VideoFilterConfiguration videoFilterConfiguration, VideoFilterConfiguration adsFilterConfiguration) {
        // Null means the SDK default video filter. The ads filter is stored as given, including
        // null.
        if (videoFilterConfiguration == null) {
            videoFilterConfiguration = PlayerSDK.VIDEO_FILTER;
        }
        this.videoFilterConfiguration = videoFilterConfiguration;
        this.adsFilterConfiguration = adsFilterConfiguration;
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null) {
            trackSelector.setVideoFilter(this.videoFilterConfiguration, adsFilterConfiguration);
        }
    }

    /**
     * Filters added before a track selector exists are queued in a list that is created on first
     * use.
     */
    public void addPlayerModelFilter(PlayerModelFilter filter) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null) {
            trackSelector.addPlayerModelFilter(filter);
        } else {
            if (pendingPlayerModelFilters == null) {
                pendingPlayerModelFilters = new LinkedList<>();
            }
            pendingPlayerModelFilters.add(filter);
        }
    }

    /**
     * Before a track selector exists, removal only affects the queued filters.
     */
    public void removePlayerModelFilter(PlayerModelFilter filter) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null) {
            trackSelector.removePlayerModelFilter(filter);
        } else if (pendingPlayerModelFilters != null) {
            pendingPlayerModelFilters.remove(filter);
        }
    }

    /**
     * Handles playback commands on behalf of the controller. updateTrickplayMode swaps the
     * implementation depending on the trickplay and catch-up state.
     */
    private interface ControllerAPIDelegate {
        void attach(PlayerController player);

        void detach(PlayerController player, boolean isBuffering);

        void applyTrickPlayConfig(TrickplayConfiguration configuration);

        void pause();

        void play();

        void setPosition(long positionUs);

        void saveState(Bundle outState);
    }
}
