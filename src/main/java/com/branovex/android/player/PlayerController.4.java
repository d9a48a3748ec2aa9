package com.branovex.android.player;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.branovex.analytics.AnalyticsSession;
import com.branovex.analytics.AnalyticsSessionProxy;
import com.branovex.analytics.Crashlog;
import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmEventListener;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.KeyStore;
import com.branovex.android.network.DataSourceFactory;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.filter.PlayerModelFilter;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.subtitles.SubtitlesStyleObserver;
import com.branovex.android.utils.SelectorUtils;
import com.branovex.logutils.Log;
import com.google.android.exoplayer2.AudioFocusManagerProxy;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLSocketFactory;

/**
 * The PlayerController class is the base API class to control the player.
 * It opens content described by a {@link PlayerConfig}, starts and pauses playback and
 * releases the player again.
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

    private boolean isViewDataReported = false;

    /**
     * Carries whether the open was triggered by an HDMI state change.
     */
    protected static final class ExtraParameters {
        protected final boolean hdmiStateChanged;

        protected ExtraParameters(boolean hdmiStateChanged) {
            this.hdmiStateChanged = hdmiStateChanged;
        }
    }

    private final Context context;
    private IPlayerView playerView;

    private final ExoPlayerEventListener exoPlayerEventListener = new ExoPlayerEventListener();

    private int hdContentFilter = PlayerSDK.PLAYBACK_HD_CONTENT;
    private Boolean playWhenReady;
    private boolean seeking;
    private float volume = 1f;

    /**
     * Current analytics type for the session.
     */
    private int analyticsSessionType = 0;
    private InternalSourceSelector.Factory internalSourceSelectorFactory;
    private ExternalSourceSelector externalSourceSelector;
    private ConfigurationProvider configurationProvider;
    private List<PlayerModelFilter> pendingPlayerModelFilters;
    private Surface surface;
    private SubtitlesStyleObserver subtitlesStyleObserver;
    private VideoTrack selectedVideoTrack;
    private AudioTrack selectedAudioTrack, selectedAudioTrackBeforeSpeedChange;
    private SubtitleTrack selectedSubtitleTrack;
    private VideoTrack activatedVideoTrack;
    private AudioTrack activatedAudioTrack;
    private SubtitleTrack activatedSubtitleTrack;
    private boolean firstTrackSelectionCompleted;

    private float catchupSpeed = 1.0f;
    private int currentPeriodIndex = -1; // used to track the current index when a period change event occurs.

    @SuppressWarnings("FieldCanBeLocal")
    private final BandwidthMeterWrapper bandwidthMeterWrapper;
    private final BufferConfiguration bufferConfiguration = new BufferConfiguration();
    private NetworkConfiguration networkConfiguration = SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION;
    private Surface pendingSurface;

    AsyncPlayerLoader loader;
    /**
     * Reports the content position for the current state. Its pending posts are removed on
     * release.
     */
    private final Runnable updateProgressAction = new Runnable() {

        @Override public void run() {
            maybeReportContentPosition(getPlayerState());
        }
    };

    private VideoFilterConfiguration videoFilterConfiguration = PlayerSDK.VIDEO_FILTER;

    private HlsClearKeyCache hlsKeyCache;

    protected final PlayerListeners playerListeners;

    // --- live configuration details
    private LiveConfiguration presetLiveConfiguration; // the live configuration set before open, cleared on release
    private boolean latencySeekPending;

    private final TimelineManager timelineManager;
    private PlayerModel playerModel;
    private List<Renderer> renderers;

    private final AtomicReference<BranovexLoadControl> loadControl;
    private final AtomicReference<ExoPlayer> player;
    private AudioFocusManagerProxy audioFocusManagerProxy;
    protected AtomicReference<PlayerConfig> originalPlayerConfig;

    protected final List<DrmLicenseManager<FrameworkMediaCrypto>> drmLicenseManagers;
    private DefaultMediaCodecSelector mediaCodecSelector;

    private final Handler mainHandler;

    private DrmEventListener drmEventListener;

    private AtomicReference<ExtendedTrackSelector> trackSelector;
    private AtomicReference<DataSourceFactory> dataSourceFactory;
    private AtomicReference<SSLSocketFactory> sslSocketFactory;
    private final CatchupManager catchupManager;

    private SparseArray<View> componentViews;
    private final Semaphore openReleaseLock;

    private final List<PlayerControllerPlugin.Component> playerControllerComponents;
    private ControllerAPIDelegate apiDelegate;
    protected MediaSource mediaSource;
    private AtomicReference<AdLoader> adLoader;

    private boolean waitingForContentFinished;
    private DisplayHelper.MediaRouterCallback mediaRouterCallback;
    /**
     * Whether we are waiting for HDMI to connect on an open command
     */
    private boolean waitingForHdmiToConnect;
    /**
     * Carries open Bundle while we wait for HDMI to connect
     */
    private Bundle openBundleOnHdmiConnected;
    /**
     * Signals that the recovery process to a new PlayerController after HDMI is disconnected is in
     * process.
     */
    private boolean recoveringHdmi;
    private boolean disableAnalytics;
    private AtomicReference<AnalyticsSession> analyticsSession;
    private boolean analyticsSeekRequested;

    private boolean trickplayMode;

    private AtomicReference<DashCallbackListener> dashCallbackListener;
    private Set<Drm> failedDrms;

    /**
     * Interface for API delegates
     */
    private interface ControllerAPIDelegate {
        void attach(PlayerController controller);

        void applyTrickPlayConfig(TrickplayConfiguration trickplayConfiguration);

        void saveState(Bundle outState);

        void setPosition(long newPosition);

        void play();

        void pause();

        void detach(PlayerController controller, boolean preserve);
    }

    /**
     * Writes the resolved DRM types and the actual security level, replacing the "unknown" level
     * recorded at open.
     */
    private static void setDrmCrashlogInfo(PlayerConfig config) {
        if (config.drmConfiguration instanceof DrmTodayConfiguration) {
            DrmTodayConfiguration dtc = (DrmTodayConfiguration) config.drmConfiguration;
            Drm resolvedDrm = dtc.resolvedDrm();
            Drm resolvedAudioDrm = dtc.resolvedAudioDrm();
            Crashlog.set("CL-DRM-Type", resolvedDrm != null ? resolvedDrm.toString() : null);
            Crashlog.set("CL-DRM-Audio-Type", resolvedAudioDrm != null ? dtc.resolvedAudioDrm().toString() : null);
            Crashlog.set("CL-DRM-Device-Level", dtc.getSecurityLevel().toString());
        }
    }


    /**
     * Note: Do not call this method. Instead, use playerController.open(Bundle)
     */
    void open(PlayerConfig config, ExtraParameters extras) {

        // Open never blocks. If another open or a release holds the permit, the call only logs and
        // returns. Every early exit below must hand the permit back, or later opens and releases
        // would be locked out.
        if (!openReleaseLock.tryAcquire()) {
            Log.w("PlayerController", "The current controller should be released first");
            return;
        }
        if (originalPlayerConfig.get() != null) {
            Log.w("PlayerController", "The current controller should be released first");
            openReleaseLock.release();
            return;
        }

        // A config needs either a content URL or an ad request. An empty URL is rejected even when
        // an ad request is present. The permit is returned before throwing, so a corrected open
        // can still proceed.
        if (config == null || (config.contentUrl == null && config.adRequest == null) || (config.contentUrl != null && config.contentUrl.isEmpty())) {
            openReleaseLock.release();
            throw new IllegalArgumentException("Player Configuration is null or no content url has been provided");
        }

        // The config is stored before anything else. From here on the controller counts as opened,
        // so setLiveConfiguration() is ignored and a second open() is rejected.
        originalPlayerConfig.set(config);
        this.apiDelegate = new DefaultAPI();
        // The OR means a config cannot switch looping off once it was enabled on this controller.
        // It can only switch it on.
        setLoopingEnabled(config.enableLooping || isLoopingEnabled());

        setUpRequestModifier(config);
        loadSideloadedSubtitles(config);

        this.waitingForContentFinished = false;

        // Speed and catch-up speed always start at 1.0 for each opened source.
        setPlaybackSpeed(1.0f);
        this.catchupSpeed = 1.0f;

        this.volume = config.volume;

        this.firstTrackSelectionCompleted = false;

        Crashlog.set("CL-Playback-URL", config.contentUrl);

        if (config.drmConfiguration != null) {
            Crashlog.set("CL-DRM-URL", config.drmConfiguration.url);
            Crashlog.set("CL-DRM-Offline-Id", config.drmConfiguration.offlineId);

            if (config.drmConfiguration instanceof DrmTodayConfiguration) {
                DrmTodayConfiguration dtc = (DrmTodayConfiguration) config.drmConfiguration;
                Crashlog.set("CL-DRM-RequestID", dtc.requestId);
                Crashlog.set("CL-DRM-AssetID", dtc.assetId);
                Crashlog.set("CL-DRM-VariantID", dtc.variantId);
                Crashlog.set("CL-DRM-Type", dtc != null ? dtc.drm.toString() : null);
                Crashlog.set("CL-DRM-Audio-Type", dtc.audioDrm != null ? dtc.audioDrm.toString() : null);
                Crashlog.set("CL-DRM-Device-Level", "unknown");
            }
        }

        if (config.analyticsMetaData != null) {
            setAnalyticsMetaData(config.analyticsMetaData);
        }
        prepareAnalyticsSession(config);
        analyticsSessionType = config.analyticsSessionType;

        videoFilterConfiguration = config.videoFilterConfiguration;

        // An explicit size filter caps width and height and turns off the viewport filter. It is
        // built on top of the config's own videoFilterConfiguration.
        if (!SdkConsts.VIDEO_SIZE_FILTER_AUTO.equals(config.videoSizeFilter)) {
            Log.d("PlayerController", "Using video size filter with width = " + config.videoSizeFilter.x + " height = " + config.videoSizeFilter.y);
            videoFilterConfiguration = new VideoFilterConfiguration.Builder(videoFilterConfiguration)
                .maxWidth(config.videoSizeFilter.x)
                .maxHeight(config.videoSizeFilter.y)
                .enableViewportFilter(false)
                .get();
        }
        setAbrConfiguration(config.abrConfiguration);
        setBufferConfiguration(config.bufferConfiguration);
        setNetworkConfiguration(config.networkConfiguration);

        this.trickplayMode = config.enableTrickplayMode;
        setTrickplayConfiguration(config.trickplayConfiguration);


        setupDashCallback(config);
        isViewDataReported = false;
        // Player preparation comes last, after every configuration value above has been applied.
        preparePlayer(extras);
    }

    public void prepareAnalyticsSession(PlayerConfig config) {
        // A list is only collected when no session exists, so an existing session is kept rather
        // than replaced. Components still receive onOpenState either way.
        List<AnalyticsSession> analyticsSessions = null;
        if (analyticsSession.get() == null) {
            analyticsSessions = new ArrayList<>();
        }
        for (PlayerControllerPlugin.Component c : playerControllerComponents) {

            if (c instanceof AnalyticsSession && !disableAnalytics && analyticsSessions != null) {
                analyticsSessions.add((AnalyticsSession) c);
            }

            // With analytics disabled, analytics components get no open callback at all. Other
            // components always do.
            if (c instanceof AnalyticsSession && disableAnalytics) {
                continue;
            }

            // A failing component is logged and skipped, so it cannot abort the open or stop the
            // remaining components.
            try {
                c.onOpenState(this, config);
            } catch (Exception e) {
                Log.e("PlayerController", "Error while delegating open state to player controller component for " + c.getClass() + ": " + e.getMessage(), e);
            }
        }

        // Create a new AnalyticsSessionProxy with the collected AnalyticsSession
        if (analyticsSessions != null && !analyticsSessions.isEmpty()) {
            // The seek flag is reset only when a new proxy session is created.
            analyticsSeekRequested = false;
            analyticsSession.set(new AnalyticsSessionProxy(analyticsSessions));
        }
    }

    /**
     * Starts the playback of the active source.
     */
    public void play() {
        apiDelegate.play();
    }

    /**
     * Pauses the playback of the active source.
     */
    public void pause() {
        apiDelegate.pause();
    }

    /**
     * Destroys the player. The controller cannot be used afterwards.
     */
    public synchronized void destroy() {
        // first release
        release();

        // Subclass hook, called after the player is released and before components are destroyed.
        onDestroyInternal();

        Log.i("PlayerController", "Destroying controller");
        componentViews.clear();
        // The views are cleared first, so visual components are told that no views remain.
        notifyVisualComponents();

        for (PlayerControllerPlugin.Component c : playerControllerComponents) {

            if (c instanceof AnalyticsSession && disableAnalytics) {
                continue;
            }
            try {
                c.onDestroy(this);
            } catch (Exception e) {
                Log.e("PlayerController", "Error while delegating onDestroy to player controller component: " + c.getClass() + ": " + e.getMessage(), e);
            }
        }

        if (dataSourceFactory.get() != null) {
            dataSourceFactory.set(null);
        }

        if (sslSocketFactory.get() != null) {
            sslSocketFactory.set(null);
        }

        if (mediaCodecSelector != null) {
            mediaCodecSelector = null;
        }

        volume = 1.0f;

        externalSourceSelector = null;
        internalSourceSelectorFactory = null;
        configurationProvider = null;
        pendingPlayerModelFilters = null;

        if (hlsKeyCache != null) {
            hlsKeyCache = null;
        }

        failedDrms.clear();

        this.timelineManager.setPositionProviderDelegate(null);

        maybeUnsetHdmiListener();
        playerListeners.fireOnDestroy(this);


        // The view is detached only while it still points to this controller, so a controller that
        // has since taken over the view keeps it.
        if (playerView != null) {
            if (playerView.tryPlayerController() == this) {
                playerView.setPlayerController(null);
            }
        }
        // clear AFTER all final listener events are emitted via fireOnDestroy()
        getMainHandler().post(new Runnable() {
            @Override public void run() {
                playerListeners.clear();
            }
        });
    }

    protected synchronized void onDestroyInternal() {
        // Override.
    }

    /**
     * Releases all resources associated with the player. This is called automatically by {@link #destroy()}.
     */
    public synchronized void release() {
        // releaseInternal() stops the current analytics session before the reference is dropped
        // here. Reversing the order would discard the session without stopping it.
        releaseInternal();

        analyticsSession.set(null);
        analyticsSessionType = 0;

        waitingForHdmiToConnect = false;
        openBundleOnHdmiConnected = null;
        recoveringHdmi = false;
    }

    public void releaseWithException(BranovexPlayerException exception) {
        if (exception != null) {
            onFatalPlayerException(exception);
        } else {
            release();
        }
    }

    protected synchronized void releaseInternal() {
        try {
            // Blocking acquire, so a release waits for a concurrent open or release to finish. If
            // interrupted, it returns with nothing torn down and the config still set.
            openReleaseLock.acquire();
        } catch (InterruptedException e) {
            Log.e("PlayerController", "Exception during release: " + e.getMessage());
            return;
        }
        apiDelegate.detach(this, true);
        // The state is captured before teardown because maybeChangePlayerState(State.Idle) below
        // forces it to Idle. fireOnRelease() then runs only when the controller was not already
        // idle.
        State stateOnRelease = getPlayerState();
        Log.i("PlayerController", "Releasing player");
        // the surface is only removed when an open config asks not to preserve it
        boolean removeSurface = false;
        PlayerConfig config = originalPlayerConfig.get();
        if (config != null && !config.preservePlayerViewSurface) {
            removeSurface = true;
        }
        originalPlayerConfig.set(null); // release call might be invoked from the exoplayer listener
        mediaSource = null;
        this.waitingForContentFinished = false;
        this.seeking = false;
        selectedAudioTrackBeforeSpeedChange = null;
        presetLiveConfiguration = null;
        bandwidthMeterWrapper.setDelegate(null);

        AnalyticsSession session = this.analyticsSession.get();
        if (session != null) {
            session.stop();
        }
        // Stops pending position reports, since no player remains to report on.
        mainHandler.removeCallbacks(updateProgressAction);
        catchupManager.release();
        // The player is released under its own reference's lock. The listener is removed first, so
        // the released player delivers no more callbacks to this controller.
        synchronized (player) {
            if (audioFocusManagerProxy != null) {
                audioFocusManagerProxy.release();
                audioFocusManagerProxy = null;
            }
            final ExoPlayer exoPlayer = player.get();
            if (exoPlayer != null) {
                exoPlayer.removeListener(exoPlayerEventListener);
                exoPlayer.release();
                player.set(null);
            }
        }
        if (loader != null) {
            loader.release();
            loader = null;
        }
        renderers.clear();
        subtitlesStyleObserver = null;
        IPlayerView view = playerView;
        if (view != null) {
            // The surface and any ad container are removed only when the open config asked not to
            // preserve the surface. Otherwise the current surface is kept as pendingSurface for
            // the next open.
            if (removeSurface) {
                ViewGroup adView = adLoader.get() != null ? adLoader.get().getAdContainer() : null;
                if (adView != null) {

                    view.getRootView().removeView(adView);
                }
                view.removeSurface();
                surface = null;
            } else {
                if (surface != null) {
                    Log.d("PlayerController", "Preserving player view surface");
                    pendingSurface = surface;
                }
            }
        }

        // The ad loader is unlinked from this controller before the reference is cleared.
        if (adLoader.get() != null) {
            adLoader.get().setPlayerController(null);
        }

        setAdLoader(null);

        // destroy the old player model and instantiate a new one:
        playerModel = new PlayerModel();

        this.timelineManager.reset();

        this.selectedVideoTrack = null;
        this.selectedAudioTrack = null;
        this.selectedSubtitleTrack = null;
        this.activatedVideoTrack = null;
        this.activatedAudioTrack = null;
        this.activatedSubtitleTrack = null;

        // Listeners see the fresh, empty model only after all selected and activated tracks are
        // cleared.
        playerListeners.firePlayerModelChanged();
        final ExtendedTrackSelector selector = trackSelector.get();
        if (selector != null) {
            removeDrmEventListener(selector);
        }
        if (drmEventListener != null) {
            removeDrmEventListener(drmEventListener);
            drmEventListener = null;
        }
        trackSelector.set(null);

        playWhenReady = null;


        // A null period is sent to both timeline listener kinds only if a period was being tracked
        // and timeline listeners exist.
        if (currentPeriodIndex != -1) {
            currentPeriodIndex = -1;
            if (!playerListeners.getTimelineListeners().isEmpty()) {
                playerListeners.firePeriodChanged((Timeline.Period) null);
                playerListeners.firePeriodChanged((com.branovex.android.player.models.Timeline.Period) null);
            }
        }

        // Every DRM license manager is closed before the list is emptied, so none is dropped while
        // open.
        for (DrmLicenseManager<?> drmLicenseManager : drmLicenseManagers) {
            drmLicenseManager.close();
        }
        drmLicenseManagers.clear();

        maybeChangePlayerState(State.Idle);

        loadControl.set(null);

        // Cleanup the dash metadata listener
        DashCallbackListener metadataListener = dashCallbackListener.get();
        if (metadataListener != null) {
            removeMetadataListener(metadataListener);
            metadataListener.release();
            dashCallbackListener.set(null);
        }

        // The permit is handed back before the release listeners run. Since open() only uses
        // tryAcquire(), a listener that calls open() from its release callback would otherwise be
        // refused with a warning.
        openReleaseLock.release();
        if (stateOnRelease != State.Idle) {
            playerListeners.fireOnRelease(this);
        }
        // Listener state is reset only after the release event has been delivered.
        playerListeners.reset();

        DisplayHelper.removeCallback(context.getApplicationContext(), mediaRouterCallback);
        mediaRouterCallback = null;
    }

    /**
     * Get the key store.
     */
    public static KeyStore getKeyStore() {
        return PlayerSDK.DEFAULT_KEY_STORE;
    }

    /**
     * Returns whether this player controller can play HD content.
     */
    public boolean isHdPlaybackEnabled() {
        // Before open, or after release, this is always false.
        PlayerConfig config = originalPlayerConfig.get();
        return config != null && SelectorUtils.isHdPlaybackEnabled(hdContentFilter, config.drmConfiguration);

    }

    /**
     * Sets the HD content filter.
     */
    public void setHdPlaybackEnabled(int filter) {
        this.hdContentFilter = filter;
    }

    /**
     * Returns the buffering configuration.
     */
    public BufferConfiguration getBufferConfiguration() {
        return bufferConfiguration;
    }

    /**
     * The configuration that is used to detect and seek to live edge. If the live configuration is not set manually or by configuration, this will return the default live configuration.
     *
     * @return the configuration used for live detection and live edge
     */
    public LiveConfiguration getLiveConfiguration() {
        // Lookup order is the preset set before open, then the open config's liveConfiguration,
        // then the SDK default. It never returns null as long as the default is non-null.
        LiveConfiguration liveConfiguration = presetLiveConfiguration;
        if (liveConfiguration != null) {
            return liveConfiguration;
        }
        PlayerConfig config = getCurrentConfig();
        return config != null && config.liveConfiguration != null ? config.liveConfiguration : SdkConsts.DEFAULT_LIVE_CONFIGURATION;
    }

    protected LiveConfiguration getPresetLiveConfiguration() {
        return presetLiveConfiguration;
    }

    protected void setLatencySeekPending() {
        latencySeekPending = true;
    }

    /**
     * Sets the buffer configuration. If a load control is active, it is updated with the new
     * configuration.
     */
    public void setBufferConfiguration(BufferConfiguration config) {
        if (config == null) {
            config = SdkConsts.DEFAULT_BUFFER_CONFIGURATION;
        }
        // The values are copied into the existing instance, so references returned by
        // getBufferConfiguration() stay current. A null argument applies the SDK default.
        this.bufferConfiguration.apply(config);

        BranovexLoadControl loadControl = this.loadControl.get();
        if (loadControl != null) {
            loadControl.updateBufferConfiguration(config);
        }
    }

    /**
     * Set the live configuration. The configuration is ignored once a source has been opened.
     */
    public void setLiveConfiguration(LiveConfiguration config) {
        if (originalPlayerConfig.get() != null) {
            Log.w("PlayerController", "Ignoring live configuration after open");
            return;
        }
        // A null argument stores the default rather than clearing the preset. Because a non-null
        // preset wins in getLiveConfiguration(), this also hides any liveConfiguration given in
        // the later PlayerConfig.
        presetLiveConfiguration = config != null ? config : SdkConsts.DEFAULT_LIVE_CONFIGURATION;
    }

    /**
     * Set the initial position provider delegate.
     *
     * @param provider the initial position provider or null
     */
    public void setInitialPositionProvider(InitialPositionProvider provider) {
        this.timelineManager.setPositionProviderDelegate(provider);
    }

    /**
     * Return the network configuration currently configured.
     */
    public NetworkConfiguration getNetworkConfiguration() {
        // A null configuration is replaced by the default on read, so callers never get null.
        if (networkConfiguration == null) {
            networkConfiguration = SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION;
        }
        return networkConfiguration;
    }

    /**
     * Set the network configuration. A null configuration sets the default one.
     */
    /* package */ void setNetworkConfiguration(NetworkConfiguration networkConfiguration) {
        this.networkConfiguration = networkConfiguration != null ? networkConfiguration : SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION;
    }

    /**
     * Check if the player is playing a Live Stream
     */
    public boolean isLive() {
        ExoPlayer exoPlayer = player.get();
        if (exoPlayer != null) {
            Object manifest = exoPlayer.getCurrentManifest();
            // A DashManifest with joined set is reported as not live, even when the current window
            // is live.
            final boolean dvrWindow = manifest instanceof DashManifest && ((DashManifest) manifest).joined;
            return (exoPlayer.isCurrentWindowLive() && !dvrWindow);
        }
        return false;
    }

    public int getLiveEdgeLatency() {
        if (isLiveEdgeLatencySet()) {
            return getLiveConfiguration().liveEdgeLatencyMs;
        } else {
            ExoPlayer exoPlayer = player.get();
            if (exoPlayer != null) {
                Object manifest = exoPlayer.getCurrentManifest();
                // Fallback chain: the configured live edge latency, then the DASH suggested
                // presentation delay, then 30000 ms.
                long presentationDelay = manifest instanceof DashManifest ? ((DashManifest) manifest).suggestedPresentationDelayMs : C.TIME_UNSET;
                if (presentationDelay != C.TIME_UNSET) {
                    return (int) presentationDelay;
                }
            }
            return 30000;
        }
    }

    /**
     * Alias method for {@link #open(Bundle)}
     */
    public void openState(Bundle bundle) {
        // Same behaviour as open(Bundle).
        open(bundle);
    }

}
