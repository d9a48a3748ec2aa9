package com.branovex.android.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;

import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.adverts.AdClientInterface;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmEventListener;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.network.DataSourceFactory;
import com.branovex.android.network.HttpListener;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.network.ResponseModifier;
import com.branovex.android.player.filter.PlayerModelFilter;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.subtitles.SubtitlesStyleObserver;
import com.branovex.logutils.Log;
import com.branovex.subtitles.presentation.SubtitlesStyle;
import com.google.android.exoplayer2.AudioFocusCallback;
import com.google.android.exoplayer2.AudioFocusManagerProxy;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.audio.AudioMismatchListener;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLSocketFactory;

/**
 * Controller of the player: opens content, controls playback and dispatches events to the
 * registered listeners.
 */
public class PlayerController {
    public static final int UNKNOWN_RENDERER = -1;
    public static final int VIDEO_RENDERER = 0;
    public static final int AUDIO_RENDERER = 1;
    public static final int TEXT_RENDERER = 2;
    public static final int METADATA_RENDERER = 3;
    public static final int DTS_RENDERER = 4;
    private static final String TAG = "PlayerController";
    /**
     * When HDCP exceptions are forced, no HDMI receiver is ever registered and hdmiState stays
     * Unknown.
     */
    private static final boolean ENABLED_HDCP_HANDLING = !PlayerSDK.FORCE_HDCP_EXCEPTION;
    private final ExoPlayerEventListener exoPlayerEventListener = new ExoPlayerEventListener();
    private final Context context;
    private final Handler mainHandler;
    private final Semaphore openReleaseLock;
    protected final PlayerListeners playerListeners;
    private State playerState = State.Idle;
    private AtomicReference<ExtendedTrackSelector> trackSelector;
    private List<Renderer> renderers;
    private PlayerModel playerModel;
    private final TimelineManager timelineManager;
    private int hdContentFilter = PlayerSDK.PLAYBACK_HD_CONTENT;
    private float volume = 1.0f;
    private AtomicReference<DataSourceFactory> dataSourceFactory;
    private AtomicReference<SSLSocketFactory> sslSocketFactory;
    private AtomicReference<AdLoader> adLoader;
    private AtomicReference<DashCallbackListener> dashCallbackListener;
    private AtomicReference<EventMetadataListener> eventMetadataListener;
    private AtomicReference<AnalyticsSession> analyticsSession;
    private final AtomicReference<BranovexLoadControl> loadControl;
    private final AtomicReference<AbrConfiguration> abrConfiguration;
    private final AtomicReference<ExoPlayer> player;
    protected AtomicReference<PlayerConfig> originalPlayerConfig;
    protected final List<DrmLicenseManager<FrameworkMediaCrypto>> drmLicenseManagers;
    private DefaultMediaCodecSelector mediaCodecSelector;
    private Set<Drm> failedDrms;
    private final List<PlayerControllerPlugin.Component> playerControllerComponents;
    private final List<RequestModifier> requestModifiers;
    private final List<ResponseModifier> responseModifiers;
    private int secondaryDisplay = 1;
    private Bundle secondaryDisplayPlayerConfig;
    // Analytics
    private boolean disableAnalytics;
    private AnalyticsMetaData analyticsMetaData;
    private int analyticsSessionType = 0;
    private boolean analyticsSeekRequested;
    // HDMI
    private HdmiState hdmiState = HdmiState.Unknown;
    private boolean waitingForHdmiToConnect;
    private Bundle openBundleOnHdmiConnected;
    private BroadcastReceiver broadcastReceiver;
    private ConfigurationProvider configurationProvider;
    private float playbackSpeed = 1.0f;
    private float catchupSpeed = 1.0f;
    protected MediaSource mediaSource;
    private com.branovex.android.player.PeriodAdListener periodAdListener;
    private int currentPeriodIndex = -1;
    private final BufferConfiguration bufferConfiguration = new BufferConfiguration();
    private NetworkConfiguration networkConfiguration = SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION;
    private BaseRequestModifier baseRequestModifier;
    private TrickplayConfiguration trickplayConfiguration = new TrickplayConfiguration();
    /**
     * Reads the player state when the runnable runs, not when it was posted.
     */
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            maybeReportContentPosition(getPlayerState());
        }
    };
    private VideoFilterConfiguration videoFilterConfiguration = PlayerSDK.VIDEO_FILTER;
    private VideoFilterConfiguration adsFilterConfiguration;
    private boolean isViewDataReported = false;
    private AudioFocusCallback audioFocusCallback;
    private boolean isAudioFocusDisabled = false;
    private boolean recoveringHdmi;
    private Surface pendingSurface;
    private AudioFocusManagerProxy audioFocusManagerProxy;
    private IPlayerView playerView;
    private HlsClearKeyCache hlsKeyCache;
    private boolean backgrounded;
    private Boolean playWhenReady;
    private boolean loopingEnabled;
    /**
     * Whether the state should be reported as seeking.
     */
    private boolean seeking;
    private boolean seekToEndRequested;
    private boolean trickplayMode;
    /**
     * Whether the first track selection has been completed.
     */
    private boolean firstTrackSelectionCompleted;
    private boolean latencySeekPending;
    private List<PlayerModelFilter> pendingPlayerModelFilters;
    private DisplayHelper.MediaRouterCallback mediaRouterCallback;
    private final AdInterfaceImpl adInterfaceImpl;
    private final AdHelper adHelper;
    private final AdClientInterfaceImpl adClientInterfaceImpl;
    private SparseArray<View> componentViews;
    private TrickplayConfiguration catchupTrickplayConfiguration;
    private LiveConfiguration presetLiveConfiguration;
    private AudioMismatchListener audioMismatchListener;
    private ControllerAPIDelegate apiDelegate;
    private EventStreamListProvider eventStreamListProvider;
    private int videoChangeFrameRateStrategy = 0;
    private CmcdConfigurationFactory cmcdConfigurationFactory;
    private final BandwidthMeterWrapper bandwidthMeterWrapper;
    private boolean waitingForContentFinished;
    private InternalSourceSelector.Factory internalSourceSelectorFactory;
    private ExternalSourceSelector externalSourceSelector;
    private DrmEventListener drmEventListener;
    private final CatchupManager catchupManager;
    private Surface surface;
    private String lastHdcpLevel;
    private SubtitlesStyle subtitlesStyle;
    private SubtitlesStyleObserver subtitlesStyleObserver;
    private AudioTrack selectedAudioTrack;
    private AudioTrack selectedAudioTrackBeforeSpeedChange;
    private SubtitleTrack selectedSubtitleTrack;
    private VideoTrack selectedVideoTrack;
    private AudioTrack activatedAudioTrack;
    private SubtitleTrack activatedSubtitleTrack;
    private VideoTrack activatedVideoTrack;
    AsyncPlayerLoader loader;
    public final ExperimentalApi EXPERIMENTAL = new ExperimentalApi();

    /**
     * Builds a controller bound to the application context. It creates plugin components and
     * registers the HDMI receiver before returning.
     */
    public PlayerController(final Context context) {
        // Only the application context is kept, so the controller and its broadcast receiver never
        // hold on to an Activity.
        this.context = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        // A single permit, so at most one holder of the open/release lock at a time.
        openReleaseLock = new Semaphore(1);
        playerListeners = new PlayerListeners(mainHandler);
        trackSelector = new AtomicReference<>();
        renderers = new ArrayList<>();
        playerModel = new PlayerModel();
        // The provider reads getCurrentConfig() at call time, so the timeline manager sees configs
        // set after construction.
        timelineManager = new TimelineManager(null, new TimelineManager.ConfigProvider() {
            @Override
            public PlayerConfig getCurrentConfig() {
                return PlayerController.this.getCurrentConfig();
            }
        });
        dataSourceFactory = new AtomicReference<>();
        sslSocketFactory = new AtomicReference<>();
        adLoader = new AtomicReference<>();
        dashCallbackListener = new AtomicReference<>();
        eventMetadataListener = new AtomicReference<>();
        analyticsSession = new AtomicReference<>();
        loadControl = new AtomicReference<>();
        abrConfiguration = new AtomicReference<>();
        player = new AtomicReference<>();
        originalPlayerConfig = new AtomicReference<>();
        // Replaces the field default of 1 with the SDK-wide setting.
        secondaryDisplay = PlayerSDK.SECONDARY_DISPLAY;
        drmLicenseManagers = new ArrayList<>();
        failedDrms = new HashSet<>();
        playerControllerComponents = new ArrayList<>();
        // Copy-on-write lists let modifiers be added or removed while other threads iterate them.
        // An iteration sees a snapshot and never throws ConcurrentModificationException.
        requestModifiers = new CopyOnWriteArrayList<>();
        responseModifiers = new CopyOnWriteArrayList<>();
        adInterfaceImpl = new AdInterfaceImpl();
        adHelper = new AdHelper();
        adClientInterfaceImpl = new AdClientInterfaceImpl();
        componentViews = new SparseArray<>();
        apiDelegate = new DefaultAPI();
        bandwidthMeterWrapper = new BandwidthMeterWrapper(mainHandler);
        catchupManager = new CatchupManager(this, mainHandler);
        audioMismatchListener = new AudioMismatchListenerImpl();
        eventStreamListProvider = new EventStreamListProvider(this);
        // A plugin that returns null or throws is logged and skipped. One failing plugin cannot
        // abort construction or block the others.
        for (PlayerControllerPlugin playerControllerPlugin : PlayerSDK.getPlayerControllerPlugins()) {
            try {
                PlayerControllerPlugin.Component component = playerControllerPlugin.create(this);
                if (component == null) {
                    Log.i(TAG, "Component is null: " + playerControllerPlugin.getClass().getName());
                    continue;
                }
                playerControllerComponents.add(component);
            } catch (Exception e) {
                Log.e(TAG, "Error while creating player controller component " + "for "
                        + playerControllerPlugin.getClass() + ": " + e.getMessage(), e);
            }
        }
        // Registers the HDMI receiver for this controller's lifetime. It stays registered until
        // maybeUnsetHdmiListener runs.
        maybeSetHdmiListener();
        // Forwards each new video input format to the current track selector. The reference is
        // empty until a selector is set, and formats arriving before that are dropped.
        playerListeners.addListener(new AbstractVideoRendererListener() {
            @Override
            public void onVideoInputFormatChanged(Format format) {
                ExtendedTrackSelector selector = trackSelector.get();
                if (selector != null) {
                    selector.onInputVideoFormatChanged(format);
                }
            }
        });
    }

    /**
     * The view is read-only but live. It reflects the components created in the constructor.
     */
    protected List<PlayerControllerPlugin.Component> getPlayerControllerComponents() {
        return Collections.unmodifiableList(playerControllerComponents);
    }

    /**
     * Registers a receiver for HDMI audio plug events in order to track the HDMI connection state.
     */
    private void maybeSetHdmiListener() {
        // clean previous HDMI state if there was any
        hdmiState = HdmiState.Unknown;
        // The null check keeps a second call from registering a second receiver.
        if (ENABLED_HDCP_HANDLING && broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (AudioManager.ACTION_HDMI_AUDIO_PLUG.equals(intent.getAction())) {
                        // -1 is the fallback when the plug state extra is absent, and such intents
                        // are ignored.
                        int status = intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, -1);
                        if (status != -1) {
                            final HdmiState hdmiState =
                                    (status == 1) ? HdmiState.Connected : HdmiState.Disconnected;
                            // The update is delayed by HDMI_CONNECTION_DELAY_MS only while an open
                            // is waiting for HDMI. Otherwise it is posted with no delay, but still
                            // on the main looper, so setHdmiState runs on the main thread.
                            long delay = waitingForHdmiToConnect ? PlayerSDK.HDMI_CONNECTION_DELAY_MS : 0;
                            // Delay the state update while waiting for the HDMI connection
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Uses the state captured when the broadcast arrived, not the
                                    // field, so a delayed post applies the value it was created
                                    // with.
                                    setHdmiState(hdmiState);
                                }
                            }, delay);
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.ACTION_HDMI_AUDIO_PLUG);
            context.registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * Must be paired with maybeSetHdmiListener. A receiver registered on the application context
     * stays registered until it is unregistered.
     */
    private void maybeUnsetHdmiListener() {
        if (ENABLED_HDCP_HANDLING && broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            // Clearing the field lets maybeSetHdmiListener register again later.
            broadcastReceiver = null;
        }
        hdmiState = HdmiState.Unknown;
    }

    /**
     * Synchronized so HDMI updates and the opens they trigger run one at a time. The Disconnected
     * branch compares against the previous state still held in this.hdmiState, so the assignment
     * at the end must stay last.
     */
    private synchronized void setHdmiState(HdmiState hdmiState) {
        Log.d(TAG, "HDMI state changed from " + this.hdmiState + " to " + hdmiState);
        if (hdmiState == HdmiState.Connected) {
            if (waitingForHdmiToConnect) {
                // A parked open runs once on connect, and the bundle is cleared so a later connect
                // event cannot reopen it.
                if (openBundleOnHdmiConnected != null) {
                    openOnHdmiConnected(openBundleOnHdmiConnected, configurationProvider);
                    openBundleOnHdmiConnected = null;
                }
                // The wait ends on the first connect even when no bundle was parked.
                waitingForHdmiToConnect = false;
            }
        } else if (hdmiState == HdmiState.Disconnected) {
            // Pauses only on a Connected to Disconnected transition. Going from Unknown to
            // Disconnected, such as the first report after registering, never pauses.
            if (this.hdmiState == HdmiState.Connected) {
                PlayerConfig currentConfig = originalPlayerConfig.get();
                // originalPlayerConfig is empty until a config is stored, so a disconnect before
                // that never pauses.
                if (currentConfig != null && currentConfig.pauseOnHdmiDisconnected) {
                    Log.d(TAG, "Pausing on HDMI disconnected");
                    pause();
                }
            }
        }
        this.hdmiState = hdmiState;
    }

    protected void openOnHdmiConnected(Bundle bundle, ConfigurationProvider configurationProvider) {
        // The bundle is rebuilt into a config. A provider may replace it, and a null return keeps
        // the bundle's config.
        PlayerConfig config = new PlayerConfig.Builder(bundle).get();
        if (configurationProvider != null) {
            PlayerConfig updatedConfig = configurationProvider.getPlayerConfig(config);
            if (updatedConfig != null) {
                Log.d(TAG, "Updated config before open");
                config = updatedConfig;
            }
        }
        Log.d(TAG, "Open playback on HDMI connected");
        // Marks this open as triggered by an HDMI state change.
        open(config, new ExtraParameters(true));
    }

    /**
     * Describes the state the player is in. Players always start in Idle state.
     */
    public enum State {
        /**
         * Default state. Player is not initialized yet.
         */
        Idle,
        /**
         * Player is preparing to playback.
         */
        Preparing,
        /**
         * Player prepared for playback and is currently buffering.
         */
        Buffering,
        /**
         * Returned if the player is about to pause.
         */
        Pausing,
        /**
         * Player started playing resources.
         */
        Playing,
        /**
         * End of resource reached.
         */
        Finished
    }

    private enum HdmiState {
        Unknown, Connected, Disconnected
    }

    /**
     * The constructor is private, so the only instance is EXPERIMENTAL on each controller.
     */
    public static final class ExperimentalApi {
        private HlsInterstitialListener interstitialListener;

        private ExperimentalApi() {
        }

        public void setInterstitialListener(HlsInterstitialListener interstitialListener) {
            this.interstitialListener = interstitialListener;
        }

        /**
         * Package-private, so only player internals read the listener back.
         */
        HlsInterstitialListener getHlsInterstitialListener() {
            return interstitialListener;
        }
    }

    /**
     * Passes audio timestamp mismatches to the registered listeners with the values unchanged.
     */
    private class AudioMismatchListenerImpl implements AudioMismatchListener {
        @Override
        public void onPositionFramesMismatch(long audioTimestampPositionFrames, long audioTimestampSystemTimeUs, long systemTimeUs, long estimatedPositionUs) {
            playerListeners.firePositionFramesMismatch(audioTimestampPositionFrames,
                    audioTimestampSystemTimeUs, systemTimeUs, estimatedPositionUs);
        }

        @Override
        public void onSystemTimeUsMismatch(long audioTimestampPositionFrames, long audioTimestampSystemTimeUs, long systemTimeUs, long estimatedPositionUs) {
            playerListeners.fireSystemTimeUsMismatch(audioTimestampPositionFrames,
                    audioTimestampSystemTimeUs, systemTimeUs, estimatedPositionUs);
        }
    }

    /**
     * Methods that control operations of the player.
     */
    private interface ControllerAPIDelegate {
        /**
         * Registers the controller along with the delegate.
         */
        void attach(PlayerController controller);

        void detach(PlayerController controller, boolean immediate);

        void play();

        void pause();

        void setPosition(long pc);

        void applyTrickPlayConfig(TrickplayConfiguration trickPlayConfig);

        /**
         * Saves the current state of the implementation.
         *
         * @param savedState the bundle to save the state into
         */
        void saveState(Bundle savedState);
    }

    /**
     * Only the HDMI-triggered open shown here passes true.
     */
    protected static final class ExtraParameters {
        protected final boolean hdmiStateChanged;

        protected ExtraParameters(boolean hdmiStateChanged) {
            this.hdmiStateChanged = hdmiStateChanged;
        }
    }

    private final class AdClientInterfaceImpl implements AdClientInterface {

        private Listener clientListener;

        @Override
        public void setClientListener(Listener listener) {
            clientListener = listener;
        }

        @Override
        public Listener getClientListener() {
            return clientListener;
        }
    }

    /**
     * Returns the first component whose id equals the given class, or null when no plugin produced
     * one. The cast is unchecked, so a component must be an instance of the class it reports as
     * id, or the caller's assignment fails with ClassCastException.
     */
    public <T> T getComponent(Class<T> id) {
        for (PlayerControllerPlugin.Component component : playerControllerComponents) {
            if (component.id().equals(id)) {
                //noinspection unchecked
                return (T) component;
            }
        }
        return null;
    }

    /**
     * Set CMCD related configuration factory.
     */
    public void setCmcdConfigurationFactory(CmcdConfigurationFactory cmcdConfigurationFactory) {
        this.cmcdConfigurationFactory = cmcdConfigurationFactory;
    }

    public CmcdConfigurationFactory getCmcdConfigurationFactory() {
        return cmcdConfigurationFactory;
    }

    /**
     * Set the desired strategy for changing the refresh frequency of the video {@link Surface}.
     *
     * @param strategy the change strategy
     */
    public void setChangeFramerateStrategy(int strategy) {
        this.videoChangeFrameRateStrategy = strategy;
    }

    /**
     * Adds a listener, so that you can be notified about events which happen during playback preparation or
     * playback.
     *
     * @param listener to add
     */
    public void addPlayerListener(PlayerListener listener) {
        playerListeners.addListener(listener);
    }

    /**
     * Removes an initialized listener
     *
     * @param listener to remove
     */
    public void removePlayerListener(PlayerListener listener) {
        playerListeners.removeListener(listener);
    }

    /**
     * Add a listener to receive load control availability and state changes.
     *
     * @param loadControlListener the listener to add
     */
    public void addLoadControlListener(LoadControlListener loadControlListener) {
        playerListeners.addListener(loadControlListener);
    }

    /**
     * Remove a load control listener
     */
    public void removeLoadControlListener(LoadControlListener loadControlListener) {
        playerListeners.removeListener(loadControlListener);
    }

    public void addDrmEventListener(DrmEventListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeDrmEventListener(DrmEventListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addStreamingEventListener(StreamingEventListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeStreamingEventListener(StreamingEventListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addFormatChangeListener(FormatChangeListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeFormatChangeListener(FormatChangeListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addMetadataListener(MetadataListener listener) {
        playerListeners.addListener(listener);
    }

    public void addCustomDashEventListener(CustomDashEventListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeCustomDashEventListener(CustomDashEventListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addEventStreamListener(EventStreamListener listener) {
        // Enables the event metadata listener on every add, not just the first. It is disabled
        // only when the last event stream listener is removed.
        enableEventMetadataListener();
        playerListeners.addListener(listener);
    }

    /**
     * Removing a listener may turn off event metadata delivery for the whole controller.
     */
    public void removeEventStreamListener(EventStreamListener listener) {
        playerListeners.removeListener(listener);
        // Checked after removal, so the metadata listener stays enabled while any event stream
        // listener remains.
        if (playerListeners.getEventStreamListeners().isEmpty()) {
            disableEventMetadataListener();
        }
    }

    public void addEventStreamListListener(EventStreamListListener listener) {
        // Checked before adding, so the provider is enabled only when the first list listener
        // arrives.
        if (playerListeners.getEventStreamListListeners().isEmpty()) {
            eventStreamListProvider.enable();
        }
        playerListeners.addListener(listener);
    }

    public void removeEventStreamListListener(EventStreamListListener listener) {
        playerListeners.removeListener(listener);
        // Disables the provider only after the last list listener is gone. Removing a listener
        // that was never added can still disable it when none remain.
        if (playerListeners.getEventStreamListListeners().isEmpty()) {
            eventStreamListProvider.disable();
        }
    }

    public void addTimelineListener(TimelineListener listener) {
        playerListeners.addListener(listener);
    }

    public void addTimelineChangedListener(TimelineChangedListener listener) {
        playerListeners.addListener(listener);
    }

    public void addPeriodChangedListener(PeriodChangedListener listener) {
        playerListeners.addListener(listener);
    }

    public void addTrackSelectionListener(TrackSelectionListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeMetadataListener(MetadataListener listener) {
        playerListeners.removeListener(listener);
    }

    public void removeTimelineListener(TimelineListener listener) {
        playerListeners.removeListener(listener);
    }

    public void removeTimelineChangedListener(TimelineChangedListener listener) {
        playerListeners.removeListener(listener);
    }

    public void removePeriodChangedListener(PeriodChangedListener listener) {
        playerListeners.removeListener(listener);
    }

    /**
     * Adds a {@link PlayerControllerListener}.
     */
    public void addPlayerControllerListener(PlayerControllerListener listener) {
        playerListeners.addListener(listener);
    }

    public void removePlayerControllerListener(PlayerControllerListener listener) {
        playerListeners.removeListener(listener);
    }

    public void removeTrackSelectionListener(TrackSelectionListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addVideoRendererListener(VideoRendererListener videoRendererListener) {
        playerListeners.addListener(videoRendererListener);
    }

    public void removeVideoRendererListener(VideoRendererListener videoRendererListener) {
        playerListeners.removeListener(videoRendererListener);
    }

    public void addAudioRendererListener(AudioRendererListener audioRendererListener) {
        playerListeners.addListener(audioRendererListener);
    }

    public void removeAudioRendererListener(AudioRendererListener audioRendererListener) {
        playerListeners.removeListener(audioRendererListener);
    }

    public void addCatchupListener(CatchupListener listener) {
        playerListeners.addListener(listener);
    }

    public void removeCatchupListener(CatchupListener listener) {
        playerListeners.removeListener(listener);
    }

    public void addHttpListener(HttpListener httpListener) {
        playerListeners.addListener(httpListener);
    }

    public void removeHttpListener(HttpListener httpListener) {
        playerListeners.removeListener(httpListener);
    }

    /**
     * Adds a {@link RequestModifier} to the player.
     *
     * @param modifier the modifier to add
     */
    public void addRequestModifier(RequestModifier modifier) {
        // Safe to call during playback because the list is copy-on-write. Adding the same modifier
        // twice keeps two entries.
        requestModifiers.add(modifier);
    }

    /**
     * Removes a modifier previously added with {@link #addRequestModifier}
     */
    public void removeRequestModifier(RequestModifier modifier) {
        // Removes one matching entry. A modifier added twice needs two removals.
        requestModifiers.remove(modifier);
    }

    public List<RequestModifier> getRequestModifiers() {
        // A read-only but live view. Modifiers added or removed later show up in it, and callers
        // cannot change the list through it.
        return Collections.unmodifiableList(requestModifiers);
    }
}
