/*
 * Drives one ExoPlayer playback at a time: open validates and stores a PlayerConfig, then an
 * AsyncTask waits for SDK initialization in the background and, back on the main thread, builds
 * renderers, an ExtendedTrackSelector and the ExoPlayer before preparing a media source directly
 * or through an ad loader. ExoPlayer callbacks pass through an inner listener into overridable
 * *Internal methods. These drive the State machine, turn errors into fatal, recovered or non-fatal
 * outcomes and fan events out through PlayerListeners. Play, pause, seek and speed go through a
 * swappable ControllerAPIDelegate. A one-permit semaphore orders open against release, and a
 * stored config marks the controller as open.
 */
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
import android.graphics.Point;
import com.branovex.android.adverts.AdInterface;
import com.branovex.android.network.DefaultDataSourceFactory;
import com.branovex.android.network.ModifierDataSourceFactory;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.MimeTypes;
import java.net.URL;
import java.util.LinkedList;
import com.branovex.analytics.AnalyticsSessionProxy;
import com.branovex.android.player.models.ThumbnailDataTrack;
import com.branovex.android.player.models.Track;
import com.branovex.android.player.models.VideoTrackQuality;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import android.view.ViewGroup;
import com.branovex.analytics.Crashlog;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.KeyStore;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.utils.SelectorUtils;
import android.util.Pair;
import com.branovex.utils.Codecs;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.drm.DrmInitData;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import com.branovex.android.downloader.DownloadInfo;
import com.branovex.android.drm.KeyStatus;
import com.branovex.android.player.exceptions.BlocklistException;
import com.branovex.android.player.exceptions.FilterException;
import com.branovex.android.player.exceptions.TunnelingException;
import com.branovex.android.subtitles.ExoSubtitlesStyleObserver;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.ExoConfiguration;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.util.Util;
import android.net.Uri;
import com.branovex.android.adverts.AdProvider;
import com.branovex.android.adverts.AdRequest;
import com.branovex.android.adverts.Adverts;
import com.branovex.android.adverts.HlsInterstitialPlugin;
import com.branovex.android.drm.ProvisioningManager;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.android.player.models.SideloadedTrack;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import java.util.Iterator;
import android.media.MediaCodec;
import com.branovex.android.drm.BranovexMediaDrm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmTodayException;
import com.branovex.utils.Validate;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.KeysExpiredException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ManifestFallbackException;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.dash.DashPeriodNotFoundException;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import com.branovex.android.adverts.Ad;
import com.branovex.android.adverts.AdApi;
import com.branovex.android.drm.DrmUtils;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.util.Assertions;
import android.os.AsyncTask;
import com.branovex.android.network.Request;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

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
     * Computed once at class load as the negation of the SDK's forced-exception flag. When false,
     * no HDMI plug receiver is registered, and crypto errors skip the HDMI recovery path and go
     * straight to a fatal error.
     */
    private static final boolean ENABLED_HDCP_HANDLING = !PlayerSDK.FORCE_HDCP_EXCEPTION;
    /**
     * One listener instance is added to every ExoPlayer built in onRenderers and removed in
     * releaseInternal; the same object must be used for both so the removal matches.
     */
    private final ExoPlayerEventListener exoPlayerEventListener = new ExoPlayerEventListener();
    private final Context context;
    /**
     * Bound to the main looper. Used for delayed HDMI updates, periodic content and ad position
     * polling, the posted listener clear in destroy, and for re-posting fatal errors raised on
     * other threads.
     */
    private final Handler mainHandler;
    /**
     * One permit guarding open against release. open only tries to acquire and gives up at once if
     * the permit is taken, while releaseInternal blocks. The permit passes from open to
     * preparePlayer, is released before the background load, is reacquired in
     * AsyncPlayerLoader.onPostExecute and is released again in onRenderers, so a release can slip
     * in between; the loader's released flag detects that.
     */
    private final Semaphore openReleaseLock;
    protected final PlayerListeners playerListeners;
    /**
     * Changed only by maybeChangePlayerState, which rejects transitions missing from
     * isValidPlayerStateTransition, so every new state is reached through an allowed step.
     */
    private State playerState = State.Idle;
    /**
     * Null until onRenderers builds the selector and null again after release. Most track and
     * filter setters check it and either return early or, for player model filters, queue the
     * request until it exists.
     */
    private AtomicReference<ExtendedTrackSelector> trackSelector;
    /**
     * Filled in onRenderers in the order the plugin returned them and cleared on release. The list
     * index is used as the renderer index in setRenderersEnabled, so the order must match the
     * array passed to the ExoPlayer builder.
     */
    private List<Renderer> renderers;
    /**
     * Replaced by the selector's model on every activated content selection and by a fresh empty
     * model on release. Sideloaded subtitle tracks are added to it during open, before the media
     * source that reads them is built.
     */
    private PlayerModel playerModel;
    private final TimelineManager timelineManager;
    /**
     * Overwritten by open(Bundle) from the bundle's HD filter extra and written back by saveState,
     * so the value survives a save and reopen.
     */
    private int hdContentFilter = PlayerSDK.PLAYBACK_HD_CONTENT;
    /**
     * The volume the app asked for. setVolume multiplies it by the audio focus multiplier before
     * sending it to the renderers, so this field keeps the unscaled value.
     */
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
    /**
     * Non-null exactly while the controller is open: set at the start of open and cleared early in
     * releaseInternal. open refuses to run while it is set, and getPlayerConfig builds a current
     * snapshot from it plus the live selections.
     */
    protected AtomicReference<PlayerConfig> originalPlayerConfig;
    /**
     * Filled through registerDrmSession and closed and cleared on every release. Several lookups
     * return the first matching manager, so registration order decides which manager answers.
     */
    protected final List<DrmLicenseManager<FrameworkMediaCrypto>> drmLicenseManagers;
    private DefaultMediaCodecSelector mediaCodecSelector;
    /**
     * DRM systems that failed and triggered a fallback. Cleared only by destroy, not by release,
     * so the fallback reopen, which goes through release and open, still knows which systems to
     * avoid.
     */
    private Set<Drm> failedDrms;
    /**
     * Components created from the registered plugins in the constructor; setAnalyticsSession swaps
     * the analytics entries in it. Other methods iterate it to forward open, open-state, destroy
     * and view events.
     */
    private final List<PlayerControllerPlugin.Component> playerControllerComponents;
    /**
     * Copy-on-write lists, so iterating them while another thread adds or removes a modifier never
     * throws a ConcurrentModificationException.
     */
    private final List<RequestModifier> requestModifiers;
    private final List<ResponseModifier> responseModifiers;
    /**
     * The field initializer is overwritten in the constructor with the SDK default, and
     * open(Bundle) may replace it from the bundle. AsyncPlayerLoader tests one bit of it to decide
     * whether to register a media router callback.
     */
    private int secondaryDisplay = 1;
    /**
     * Holds a saved state while the current display is not permitted. onDisplayInfoChanged saves
     * it only once and reopens from it when the display is allowed again; null means nothing is
     * waiting.
     */
    private Bundle secondaryDisplayPlayerConfig;
    // Analytics
    private boolean disableAnalytics;
    private AnalyticsMetaData analyticsMetaData;
    /**
     * 0 starts analytics sessions while the player is prepared; 1 defers them until the next
     * play() call, or until a seek out of Finished while play-when-ready is set. Reset to 0 on
     * release and written into getPlayerConfig.
     */
    private int analyticsSessionType = 0;
    /**
     * Set when a seek is reported to analytics and cleared the next time the state reaches Playing
     * or Pausing, where seekEnd is sent, so each reported seekStart gets one seekEnd.
     */
    private boolean analyticsSeekRequested;
    // HDMI
    private HdmiState hdmiState = HdmiState.Unknown;
    /**
     * True after a crypto error started HDMI recovery. While set, the receiver delays HDMI
     * updates, and a Connected update reopens playback from openBundleOnHdmiConnected.
     */
    private boolean waitingForHdmiToConnect;
    private Bundle openBundleOnHdmiConnected;
    private BroadcastReceiver broadcastReceiver;
    private ConfigurationProvider configurationProvider;
    /**
     * Last speed reported to listeners; setPlaybackSpeed fires a change event only when the new
     * value differs from this one.
     */
    private float playbackSpeed = 1.0f;
    private float catchupSpeed = 1.0f;
    /**
     * Assigned only on the non-ad path of onRenderers and cleared on release; getLiveEdgeUs
     * returns TIME_UNSET while it is null.
     */
    protected MediaSource mediaSource;
    private com.branovex.android.player.PeriodAdListener periodAdListener;
    /**
     * Index of the last period reported to listeners; -1 or INDEX_UNSET means none.
     * maybeChangePeriod compares against it to skip duplicate notifications.
     */
    private int currentPeriodIndex = -1;
    /**
     * One instance for the controller's lifetime. setBufferConfiguration copies values into it
     * with apply, so references obtained from getBufferConfiguration see later changes.
     */
    private final BufferConfiguration bufferConfiguration = new BufferConfiguration();
    private NetworkConfiguration networkConfiguration = SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION;
    private BaseRequestModifier baseRequestModifier;
    private TrickplayConfiguration trickplayConfiguration = new TrickplayConfiguration();
    /**
     * Re-posted by maybeReportContentPosition every playback position period while Playing. It is
     * removed on release, and it stops re-posting by itself once the state is no longer Playing.
     */
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            maybeReportContentPosition(getPlayerState());
        }
    };
    private VideoFilterConfiguration videoFilterConfiguration = PlayerSDK.VIDEO_FILTER;
    private VideoFilterConfiguration adsFilterConfiguration;
    /**
     * Ensures ViewLoader.register runs only once per open: reset in open and set on the first move
     * from Buffering to Playing or Pausing.
     */
    private boolean isViewDataReported = false;
    private AudioFocusCallback audioFocusCallback;
    private boolean isAudioFocusDisabled = false;
    /**
     * True from a crypto-triggered HDMI recovery until the reopened playback reaches Pausing or
     * Playing. While set, another crypto error takes the recovery path again even if the HDCP
     * level has not changed.
     */
    private boolean recoveringHdmi;
    /**
     * Surface waiting for a player. Set when setSurface is called without one or when release
     * preserves the view surface; applied and cleared once onRenderers has built the player.
     */
    private Surface pendingSurface;
    private AudioFocusManagerProxy audioFocusManagerProxy;
    private IPlayerView playerView;
    private HlsClearKeyCache hlsKeyCache;
    private boolean backgrounded;
    /**
     * Null until play or pause is called, then the last explicit intent. isPlayWhenReady falls
     * back to the config's autoPlay while it is null, and release resets it to null.
     */
    private Boolean playWhenReady;
    private boolean loopingEnabled;
    /**
     * Whether the state should be reported as seeking.
     */
    private boolean seeking;
    /**
     * Makes the seek to the content end after an ad happen only once per wait in
     * onPlayerStateChangedInternal.
     */
    private boolean seekToEndRequested;
    /**
     * User trick play flag. Catch-up is tracked separately through catchupTrickplayConfiguration,
     * and updateTrickplayMode returns to normal playback only when neither is active.
     */
    private boolean trickplayMode;
    /**
     * Whether the first track selection has been completed.
     */
    private boolean firstTrackSelectionCompleted;
    /**
     * Set during preparation when the live configuration prefers latency, or through
     * setLatencySeekPending. Whichever runs first, the DRM keys-loaded listener or
     * onPeriodPreparedInternal, clears it before seeking, so the latency seek happens at most once
     * per setting.
     */
    private boolean latencySeekPending;
    /**
     * Filters added before a track selector exists; onRenderers hands them to the new selector and
     * sets the list back to null.
     */
    private List<PlayerModelFilter> pendingPlayerModelFilters;
    private DisplayHelper.MediaRouterCallback mediaRouterCallback;
    private final AdInterfaceImpl adInterfaceImpl;
    private final AdHelper adHelper;
    private final AdClientInterfaceImpl adClientInterfaceImpl;
    /**
     * Views registered by type id for visual plugin components; each change calls
     * notifyVisualComponents.
     */
    private SparseArray<View> componentViews;
    /**
     * Non-null while catching up; it takes precedence over the user trickplayConfiguration in
     * getCatchupOrTrickplayConfiguration.
     */
    private TrickplayConfiguration catchupTrickplayConfiguration;
    /**
     * Live configuration set before open. It wins over the config's own in getLiveConfiguration
     * and is cleared on release.
     */
    private LiveConfiguration presetLiveConfiguration;
    private AudioMismatchListener audioMismatchListener;
    /**
     * The active control strategy. updateTrickplayMode replaces it, detaching the old one before
     * attaching the new one, and each open resets it to DefaultAPI.
     */
    private ControllerAPIDelegate apiDelegate;
    private EventStreamListProvider eventStreamListProvider;
    /**
     * Passed to ExoPlayer only when onRenderers builds the player, so a change takes effect from
     * the next open.
     */
    private int videoChangeFrameRateStrategy = 0;
    private CmcdConfigurationFactory cmcdConfigurationFactory;
    private final BandwidthMeterWrapper bandwidthMeterWrapper;
    /**
     * True after an ad ended, while the content is driven to its end. While set, ExoPlayer state
     * changes are not translated into controller states. Cleared by play, pause, seek, release and
     * an ended or idle state.
     */
    private boolean waitingForContentFinished;
    private InternalSourceSelector.Factory internalSourceSelectorFactory;
    private ExternalSourceSelector externalSourceSelector;
    private DrmEventListener drmEventListener;
    /**
     * Created once per controller. Release calls its release method, and catch-up speed changes
     * come back through enableCatchup and disableCatchup.
     */
    private final CatchupManager catchupManager;
    private Surface surface;
    /**
     * HDCP level recorded at the last crypto error that did not start a recovery; a change against
     * this value starts HDMI recovery.
     */
    private String lastHdcpLevel;
    private SubtitlesStyle subtitlesStyle;
    private SubtitlesStyleObserver subtitlesStyleObserver;
    private AudioTrack selectedAudioTrack;
    /**
     * Audio track that was selected before trick play disabled audio. getPlayerConfig reports it
     * instead of the current selection, and restoreTracksBeforeSpeedChange re-enables audio
     * renderers while it is set.
     */
    private AudioTrack selectedAudioTrackBeforeSpeedChange;
    private SubtitleTrack selectedSubtitleTrack;
    private VideoTrack selectedVideoTrack;
    /**
     * Selections last announced to listeners. onTrackSelectionActivated compares new selections
     * against them and fires only for tracks that changed. Cleared on release, so the first
     * selection after an open is always announced.
     */
    private AudioTrack activatedAudioTrack;
    private SubtitleTrack activatedSubtitleTrack;
    private VideoTrack activatedVideoTrack;
    /**
     * Loader of the current open. releaseInternal marks it released, so a load still in flight
     * stops in onPostExecute.
     */
    AsyncPlayerLoader loader;
    /**
     * Public holder for experimental hooks; this package reads its interstitial listener.
     */
    public final ExperimentalApi EXPERIMENTAL = new ExperimentalApi();

    /**
     * Uses only the application context, builds every shared helper, then instantiates plugin
     * components. A plugin that throws or returns null is logged and skipped, so the remaining
     * ones still load. The HDMI receiver is registered here and unregistered only in destroy.
     */
    public PlayerController(final Context context) {
        this.context = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        openReleaseLock = new Semaphore(1);
        playerListeners = new PlayerListeners(mainHandler);
        trackSelector = new AtomicReference<>();
        renderers = new ArrayList<>();
        playerModel = new PlayerModel();
        // The config provider reads the controller's config at each call, so the timeline manager
        // always sees whichever config is open at that moment.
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
        // Overrides the field initializer with the SDK-wide default.
        secondaryDisplay = PlayerSDK.SECONDARY_DISPLAY;
        drmLicenseManagers = new ArrayList<>();
        failedDrms = new HashSet<>();
        playerControllerComponents = new ArrayList<>();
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
        // Plugin order decides component order, which is also the order components later receive
        // open, open-state and destroy callbacks.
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
        maybeSetHdmiListener();
        // Forwards each incoming video format to the current selector. The selector is read when
        // the event arrives, so events before onRenderers or after release are dropped.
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
     * Read-only view; changes to the component list go through setAnalyticsSession.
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
        // The null check keeps a second call from registering another receiver; the state is reset
        // to Unknown either way, so only later HDMI events count.
        if (ENABLED_HDCP_HANDLING && broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (AudioManager.ACTION_HDMI_AUDIO_PLUG.equals(intent.getAction())) {
                        // A missing extra yields -1 and the event is ignored; 1 is read as
                        // connected and any other value as disconnected.
                        int status = intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, -1);
                        if (status != -1) {
                            final HdmiState hdmiState =
                                    (status == 1) ? HdmiState.Connected : HdmiState.Disconnected;
                            // While a recovery waits for HDMI to come back, the update is delayed
                            // by the SDK's connection delay; otherwise it is posted without delay.
                            // In both cases setHdmiState runs on the main handler.
                            long delay = waitingForHdmiToConnect ? PlayerSDK.HDMI_CONNECTION_DELAY_MS : 0;
                            // Delay the state update while waiting for the HDMI connection
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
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
     * Mirror of maybeSetHdmiListener: unregisters only if a receiver exists and always resets the
     * state to Unknown.
     */
    private void maybeUnsetHdmiListener() {
        if (ENABLED_HDCP_HANDLING && broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        hdmiState = HdmiState.Unknown;
    }

    /**
     * Synchronized, so HDMI updates do not interleave with other synchronized controller calls.
     * Connected while waiting reopens from the saved bundle and ends the wait. Disconnected pauses
     * only if the previously recorded state was Connected and the open config asks for it. The new
     * state is stored last because both branches compare with the old one. Example: Unknown then
     * Disconnected does not pause; Connected then Disconnected with pauseOnHdmiDisconnected
     * pauses.
     */
    private synchronized void setHdmiState(HdmiState hdmiState) {
        Log.d(TAG, "HDMI state changed from " + this.hdmiState + " to " + hdmiState);
        if (hdmiState == HdmiState.Connected) {
            if (waitingForHdmiToConnect) {
                if (openBundleOnHdmiConnected != null) {
                    // The bundle is cleared after open, so it serves one reopen only.
                    openOnHdmiConnected(openBundleOnHdmiConnected, configurationProvider);
                    openBundleOnHdmiConnected = null;
                }
                waitingForHdmiToConnect = false;
            }
        } else if (hdmiState == HdmiState.Disconnected) {
            if (this.hdmiState == HdmiState.Connected) {
                PlayerConfig currentConfig = originalPlayerConfig.get();
                if (currentConfig != null && currentConfig.pauseOnHdmiDisconnected) {
                    Log.d(TAG, "Pausing on HDMI disconnected");
                    pause();
                }
            }
        }
        this.hdmiState = hdmiState;
    }

    /**
     * Rebuilds a config from the saved bundle, lets the configuration provider replace it when the
     * provider returns non-null, and opens with hdmiStateChanged set. onRenderers then skips
     * auto-play if the config pauses on HDMI disconnect.
     */
    protected void openOnHdmiConnected(Bundle bundle, ConfigurationProvider configurationProvider) {
        PlayerConfig config = new PlayerConfig.Builder(bundle).get();
        if (configurationProvider != null) {
            PlayerConfig updatedConfig = configurationProvider.getPlayerConfig(config);
            if (updatedConfig != null) {
                Log.d(TAG, "Updated config before open");
                config = updatedConfig;
            }
        }
        Log.d(TAG, "Open playback on HDMI connected");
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

    /**
     * Unknown is set whenever the receiver is registered or unregistered, so only events received
     * afterwards count.
     */
    private enum HdmiState {
        Unknown, Connected, Disconnected
    }

    /**
     * Private constructor: the only instance is the controller's EXPERIMENTAL field.
     */
    public static final class ExperimentalApi {
        private HlsInterstitialListener interstitialListener;

        private ExperimentalApi() {
        }

        public void setInterstitialListener(HlsInterstitialListener interstitialListener) {
            this.interstitialListener = interstitialListener;
        }

        HlsInterstitialListener getHlsInterstitialListener() {
            return interstitialListener;
        }
    }

    /**
     * Forwards audio timestamp mismatch reports from the audio pipeline unchanged to the
     * registered listeners.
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

        /**
         * Exactly one implementation is active at a time. updateTrickplayMode detaches the old one
         * with immediate false before attaching the new one, while releaseInternal passes
         * immediate true so an implementation can skip restarting playback during teardown.
         */
        void detach(PlayerController controller, boolean immediate);

        void play();

        void pause();

        /**
         * Position in microseconds, or C.TIME_UNSET, which the implementations here pass to
         * ExoPlayer unconverted.
         */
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
     * Carries hdmiStateChanged from an HDMI-triggered reopen down to onRenderers, which uses it to
     * suppress auto-play; a null instance means a normal open.
     */
    protected static final class ExtraParameters {
        protected final boolean hdmiStateChanged;

        protected ExtraParameters(boolean hdmiStateChanged) {
            this.hdmiStateChanged = hdmiStateChanged;
        }
    }

    /**
     * Holds the listener set by the client and returns it on request.
     */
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
     * Linear search comparing each component's id() with the requested class. The first match is
     * returned through an unchecked cast, which holds only if a component's id names its own type.
     * Returns null when none matches.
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
        // Only stored; the value reaches ExoPlayer when onRenderers builds the next player.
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

    /**
     * enableEventMetadataListener is idempotent, so every add may call it and the metadata
     * listener is created only once.
     */
    public void addEventStreamListener(EventStreamListener listener) {
        enableEventMetadataListener();
        playerListeners.addListener(listener);
    }

    /**
     * The metadata listener is dropped once the last event stream listener is gone, so it only
     * runs while someone consumes its events.
     */
    public void removeEventStreamListener(EventStreamListener listener) {
        playerListeners.removeListener(listener);
        if (playerListeners.getEventStreamListeners().isEmpty()) {
            disableEventMetadataListener();
        }
    }

    public void addEventStreamListListener(EventStreamListListener listener) {
        // The emptiness check runs before the add, so the provider is enabled exactly when the
        // first listener arrives.
        if (playerListeners.getEventStreamListListeners().isEmpty()) {
            eventStreamListProvider.enable();
        }
        playerListeners.addListener(listener);
    }

    public void removeEventStreamListListener(EventStreamListListener listener) {
        playerListeners.removeListener(listener);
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
        // The list allows duplicates, so adding the same modifier twice makes it run twice.
        requestModifiers.add(modifier);
    }

    /**
     * Removes a modifier previously added with {@link #addRequestModifier}
     */
    public void removeRequestModifier(RequestModifier modifier) {
        requestModifiers.remove(modifier);
    }

    public List<RequestModifier> getRequestModifiers() {
        return Collections.unmodifiableList(requestModifiers);
    }


    public void addResponseModifier(ResponseModifier responseModifier) {
        this.responseModifiers.add(responseModifier);
    }

    public void removeResponseModifier(ResponseModifier responseModifier) {
        this.responseModifiers.remove(responseModifier);
    }

    public List<ResponseModifier> getResponseModifiers() {
        return Collections.unmodifiableList(responseModifiers);
    }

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
     * Creates the default factory on first use and caches it until setDataSourceFactory or
     * destroy. Its transfer callbacks are forwarded to player listeners, except
     * onTransferInitializing, which is ignored, and HTTP redirects are forwarded as redirect
     * events.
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

    /**
     * A null value makes the next getDataSourceFactory call build the default factory again.
     */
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
     * Falls back to the SDK default on first use and caches it. destroy clears it, so a later call
     * picks the default again unless one is set.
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
        // A non-null provider replaces any existing period ad listener with a new one bound to it,
        // and null removes the current one, so at most one is registered.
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
        // Also points the ad API proxy at the loader's AdApi, or detaches it for null, so calls
        // through getAdInterface().getAdApi() follow the current loader.
        this.adLoader.set(adLoader);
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
     * Builds a new wrapper on each call around the current data source factory, with the modifier
     * lists and the current network configuration; the event type tells the wrapper which kind of
     * request it serves.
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
        // Ignored when the flag is unchanged or before a track selector exists, so a call before
        // playback is prepared has no effect. Backgrounding disables video renderers, drops the
        // surface and announces a format without dimensions. Foregrounding re-enables renderers
        // and posts a re-announcement of duration, seek range and state so listeners
        // resynchronize.
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (this.backgrounded == backgrounded || trackSelector == null) {
            return;
        }
        this.backgrounded = backgrounded;
        if (backgrounded) {
            setRenderersEnabled(trackSelector, renderers, C.TRACK_TYPE_VIDEO, false);
            setSurface(null);
            // Placeholder format with every dimension and bitrate unset, reported so listeners see
            // that no video is shown.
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
            // Passing true clears every disabled renderer index, not only the video ones.
            setRenderersEnabled(trackSelector, renderers, C.TRACK_TYPE_VIDEO, true);
            // Posted to the main handler and reads the player when it runs. With an empty timeline
            // only the state is re-sent.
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
        // The window start is converted from milliseconds to microseconds; only an unset start
        // falls back to the DASH presentation offset.
        return window.windowStartTimeMs != C.TIME_UNSET
                ? TimeUtils.ms2us(window.windowStartTimeMs)
                : getPresentationTimeUs(player);
    }

    /**
     * Returns the smallest presentation time offset over every representation of every adaptation
     * set in the current DASH period; the first representation seeds the value. Example: offsets
     * of 5,000, 2,000 and 3,000 us give 2,000. Returns -1 for a non-DASH manifest, an unknown or
     * out-of-range period, or a period with no representations.
     */
    private long getPresentationTimeUs(ExoPlayer player) {
        Object manifest = player.getCurrentManifest();
        if (!(manifest instanceof DashManifest)) {
            return -1;
        }
        DashManifest dashManifest = (DashManifest) manifest;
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
     * Only the first call takes effect until disableCatchup, so repeated starts neither swap
     * delegates nor fire duplicate started events.
     */
    void enableCatchup(TrickplayConfiguration trickplayConfiguration) {
        if (catchupTrickplayConfiguration == null) {
            catchupTrickplayConfiguration = trickplayConfiguration;
            updateTrickplayMode();
            playerListeners.fireCatchupStarted(trickplayConfiguration.speed);
        }
    }

    void disableCatchup() {
        if (catchupTrickplayConfiguration != null) {
            catchupTrickplayConfiguration = null;
            updateTrickplayMode();
            playerListeners.fireCatchupEnded();
        }
    }

    /**
     * The catch-up position arrives in milliseconds and is converted to microseconds; setPosition
     * reports it to analytics as a seek.
     */
    void performSeekCatchup(long position, CatchupConfiguration.Type type) {
        setPosition(C.msToUs(position));
        playerListeners.fireCatchupSeek(type);
    }

    protected PlayerConfig getCurrentConfig() {
        return originalPlayerConfig.get();
    }

    /**
     * Turns the player's absolute period index into an index relative to the current window.
     * Example: window's first period 3 and current period 5 give 2. Returns -1 when the period is
     * unset or either index lies beyond the timeline.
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
            // C.TIME_UNSET and an empty timeline both fall through to -1.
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
            // Without a player the configured start position is returned, or 0 before any open, so
            // callers get the position playback will start from.
            PlayerConfig playerConfig = originalPlayerConfig.get();
            return playerConfig != null ? playerConfig.positionUs : 0;
        }
        // ExoPlayer reports milliseconds; the value is scaled to microseconds and negative results
        // are clamped to 0.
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
        // Turns a period-relative target into a content position by applying the difference.
        // Example: content 100 s, period position 10 s, target 25 s gives a diff of 15 s and a
        // seek to 115 s.
        long diff = positionUs - getPositionInPeriod();
        setPosition(getPosition() + diff);
    }

    public void setPosition(long positionUs) {
        // Uses the SDK-wide default seek mode.
        setPosition(positionUs, PlayerSDK.SEEK_MODE);
    }

    public void setPosition(long positionUs, int seekParametersMode) {
        // The ad loader may return a different target, and that value is the one sought.
        AdLoader loader = adLoader.get();
        // If the loader is set tell the loader, if not we can safely assume we are not in an ad break
        if (loader != null) {
            positionUs = loader.onSetPosition(positionUs);
        }
        setPosition(positionUs, true, seekParametersMode);
    }

    /**
     * @param positionUs      the position in microseconds.
     * @param notifyAnalytics Whether analytics should report this as an actual seek.
     */
    private void setPosition(long positionUs, boolean notifyAnalytics, int seekParametersMode) {
        // The state is captured first because the Finished check at the end must see the state
        // from before the seek.
        final PlayerController.State playerState = getPlayerState();
        ExoPlayer player = this.player.get();
        // Without a player nothing happens: no seeking flag, no listener event and no analytics
        // report.
        if (player == null) {
            return;
        }

        Log.i("PlayerController", "Seek to position " + positionUs + ", mode is " + seekParametersMode);

        // Change to seeking
        seeking = true;
        // seeking stays true until maybeChangePlayerState moves to any state other than Buffering.
        playerListeners.fireSeekTo(positionUs);

        AnalyticsSession session = analyticsSession.get();
        // Public seeks pass true; looping and latency seeks pass false so analytics does not count
        // them.
        if (notifyAnalytics) {
            if (session != null) {
                session.seekStart(positionUs);
                analyticsSeekRequested = true;
            }
        }
        // A seek cancels any wait for the content end after an ad, so the next state change is
        // translated again.
        waitingForContentFinished = false;
        // Seek parameters change only when the mode differs; getSeekMode maps EXACT and
        // unrecognized parameters to 0.
        if (getSeekMode(player.getSeekParameters()) != seekParametersMode) {
            player.setSeekParameters(getSeekParameters(seekParametersMode));
        }
        // The active delegate performs the seek, so a seek-stepping trick play mode can take the
        // target as its new base position.
        apiDelegate.setPosition(positionUs);

        // Seeking out of Finished restarts analytics right away when playback will continue;
        // otherwise type 1 defers the start to the next play().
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
        // Clamps the target to [0, duration]; an unknown duration (-1) only clamps at 0. Example:
        // at 50 s of 60 s, +30 s seeks to 60 s; at 10 s, -30 s seeks to 0.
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
        // A rejected configuration leaves the current one and the delegate untouched and returns
        // false.
        if (trickplayConfiguration == null || !trickplayConfiguration.isValid()) {
            Log.w("PlayerController", "Refusing to apply invalid TrickplayConfiguration: " + trickplayConfiguration);
            return false;
        }
        if (trickplayConfiguration != null) {
            this.trickplayConfiguration = trickplayConfiguration;
        }
        // The delegate is re-evaluated even for an identical configuration, which also re-applies
        // its speed.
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
        this.trickplayMode = enable;
        // Catch-up speeding is stopped before the mode is re-evaluated; the catch-up configuration
        // itself is only cleared through disableCatchup.
        catchupManager.stopSpeeding();
        updateTrickplayMode();
    }

    /**
     * Picks the delegate from the active configuration: SEEK or DECODER while trick play or
     * catch-up is on, DefaultAPI otherwise. A new delegate is made only when the current one is of
     * another type. The old one is detached, not as final, before the new one attaches, and the
     * configuration is then applied to whichever is active. Example: trick play on with SEEK while
     * DefaultAPI is active, DefaultAPI.detach remembers the audio track and SeekMode.attach pauses
     * the player.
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

        if (apiDelegate != null) {
            this.apiDelegate.detach(this, false);
            this.apiDelegate = apiDelegate;
            this.apiDelegate.attach(this);
        }

        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null) {
            // The selector receives the configuration only in user trick play mode, not during
            // catch-up alone; null tells it trick play is off.
            trackSelector.setTrickplayConfiguration(this.trickplayMode ? trickplayConfiguration : null);
        }
        this.apiDelegate.applyTrickPlayConfig(trickplayConfiguration);
    }

    public float getSpeed() {
        return playbackSpeed;
    }

    /**
     * null restores the SDK default video filter and drops the ads filter. Otherwise both filters
     * get the size cap with viewport filtering disabled, building on their current values, and the
     * ads filter is capped only if one already exists.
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

    /**
     * null selects the SDK default for content, while a null ads filter is stored as is. The
     * selector is updated at once when it exists; otherwise onRenderers applies the stored values.
     */
    public void setVideoFilterConfiguration(VideoFilterConfiguration videoFilterConfiguration, VideoFilterConfiguration adsFilterConfiguration) {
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
     * Before the selector exists, filters are queued in order and handed over in onRenderers.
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
     * Without a selector the filter is removed from the queue; nothing happens if it was never
     * added.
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
     * Sets the playback speed by updating the Trickplay configuration.
     */
    public void setSpeed(float speed) {
        // The new configuration keeps every other trick play setting; a rejected speed leaves
        // everything unchanged.
        if (!setTrickplayConfiguration(new TrickplayConfiguration.Builder(trickplayConfiguration).speed(speed).get())) {
            return;
        }
        // Exactly 1 counts as regular speed; any other accepted value turns trick play on.
        boolean playbackAtRegularSpeed = speed == 1f;
        enableTrickplayMode(!playbackAtRegularSpeed);
        DashCallbackListener dashCallbackListener = this.dashCallbackListener.get();
        if (dashCallbackListener != null) {
            // getSpeed reads the speed the delegate applied, which can still be 1 when no player
            // exists yet. At that speed DASH callbacks always run; otherwise the configuration's
            // keep flag decides.
            if (getSpeed() == 1f) {
                dashCallbackListener.setEnabled(true);
            } else {
                dashCallbackListener.setEnabled(trickplayConfiguration.keepDashEventCallbackEnabled);
            }
        }
    }

    /**
     * Tracks added here are marked sideloaded and only reach playback if they are added before the
     * media source is built, because createContentMediaSourceInternal reads them at that point.
     */
    public void addSubtitleTrack(String url, String mimeType, String language, String label) {
        SubtitleTrack track = new SubtitleTrack();
        track.setUrl(url);
        track.setMimeType(mimeType);
        track.setLanguage(language);
        track.setName(label);
        addSubtitleTrack(track);
    }

    private void addSubtitleTrack(SubtitleTrack track) {
        track.setSideloaded(true);
        playerModel.addSubtitleTrack(track);
    }

    public void addThumbnailTrack(ThumbnailDataTrack track) {
        playerModel.addThumbnailTrack(track);
    }

    public List<SubtitleTrack> getSubtitleTracks() {
        return playerModel.getSubtitleTracks();
    }

    /**
     * Returns selected subtitle track or null, if subs are disabled.
     */
    public SubtitleTrack getSubtitleTrack(){
        return selectedSubtitleTrack;
    }


    /**
     * Set subtitle track to be presented, optionally passing null disables subtitle track presentation.
     */
    public void setSubtitleTrack(SubtitleTrack selectedSubtitleTrack) {
        // Ignored while no selector exists or an ad plays, in which case the stored selection is
        // not changed either; null turns subtitles off through the selector override.
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null && !adInterfaceImpl.isPlaying()) {
            trackSelector.setSubtitleTrackOverride(selectedSubtitleTrack);
            this.selectedSubtitleTrack = selectedSubtitleTrack;
        }
        if(this.selectedSubtitleTrack!=null) {
            Log.i("PlayerController","Subtitle : " + " Mime Type:" + this.selectedSubtitleTrack.getMimeType() + " Language:" + this.selectedSubtitleTrack.getLanguage() + " Label:" + this.selectedSubtitleTrack.getLabel());
        }
    }

    /**
     * Set {@link SubtitlesStyle} to send a {@link SubtitlesStyleObserver#onStyleChange(SubtitlesStyle)} event.
     */
    public void setSubtitlesStyle(SubtitlesStyle subtitlesStyle){
        // The style is stored so onRenderers can push it to an observer created later; an existing
        // observer is updated at once.
        this.subtitlesStyle = subtitlesStyle;
        if (subtitlesStyleObserver != null) {
            subtitlesStyleObserver.onStyleChange(subtitlesStyle);
        }
    }

    public SubtitlesStyle getSubtitlesStyle() {
        return subtitlesStyle;
    }

    /**
     * Get selected {@link AudioTrack} or nul if this feature disabled or not supported by the stream
     * You can use {@link #setAudioTrack(AudioTrack)} to set actual stream to be presented.
     */
    public AudioTrack getAudioTrack(){
        return selectedAudioTrack;
    }

    /**
     * Sets selected audio track.
     */
    public void setAudioTrack(AudioTrack audioTrack) {
        // Like setSubtitleTrack, ignored before the selector exists or during ads; the stored
        // selection is later replaced by the selector's activated selection.
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector == null || adInterfaceImpl.isPlaying()) {
            return;
        }
        trackSelector.setAudioTrackOverride(audioTrack);
        selectedAudioTrack = audioTrack;
    }

    /**
     * Returns list of alternate audio tracks available
     */
    public List<AudioTrack> getAudioTracks(){
        return playerModel.getAudioTracks();
    }

    /**
     * Return thumbnail data track available on stream
     */
    public List<ThumbnailDataTrack> getThumbnailTracks(){
        return playerModel.getThumbnailDataTracks();
    }

    /**
     * Returns selected video track. Returns null when feature is disabled or not supported.
     */
    public VideoTrack getVideoTrack(){
        return selectedVideoTrack;
    }

    /**
     * Set video track to be displayed. Use {@link #getVideoTracks()} to obtain list of possible video track
     * Passing null deselects video track.
     */
    public void setVideoTrack(VideoTrack selectedVideoTrack) {
        // Changes only the track override; the ABR configuration and any manual quality stay as
        // they are.
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector == null || adInterfaceImpl.isPlaying()) {
            return;
        }
        trackSelector.setVideoTrackOverride(selectedVideoTrack);
        this.selectedVideoTrack = selectedVideoTrack;
    }

    /**
     * Set selected {@link VideoTrack} and {@link VideoTrackQuality}
     * of a {@link VideoTrack} quality will fix (force) resolution for that particular video track.
     */
    public void setVideoTrack(VideoTrack selectedVideoTrack, VideoTrackQuality selectedVideoQuality) {
        // The quality applies as a manual selection, not as an initial one.
        setVideoTrack(selectedVideoTrack, selectedVideoQuality, false);
    }

    /**
     * A DASH callback listener exists only when the config enables it and the content type is 0;
     * otherwise any existing one is removed. An existing listener is kept across opens, so the
     * timeouts of a later config apply only after it has been removed.
     */
    private void setupDashCallback(PlayerConfig playerConfig) {
        if (playerConfig.enableDashEventCallback && playerConfig.contentType == 0) {
            DashCallbackListener dashCallbackListener = this.dashCallbackListener.get();
            if (dashCallbackListener == null) {
                dashCallbackListener = new DashCallbackListener(playerConfig.networkConfiguration.dashCallbackConnectionTimeoutMs, playerConfig.networkConfiguration.dashCallbackReadTimeoutMs, this);
                addMetadataListener(dashCallbackListener);
                this.dashCallbackListener.set(dashCallbackListener);
            }
        } else {
            DashCallbackListener dashCallbackListener = this.dashCallbackListener.get();
            if (dashCallbackListener != null) {
                removeMetadataListener(dashCallbackListener);
                this.dashCallbackListener.set(null);
            }
        }
    }

    /**
     * Created and registered at most once; disableEventMetadataListener removes it again.
     */
    private void enableEventMetadataListener(){
        EventMetadataListener et  = eventMetadataListener.get();
        if (et== null) {
            et = new EventMetadataListener(this);
            addMetadataListener(et);
            eventMetadataListener.set(et);
        }
    }

    private void disableEventMetadataListener(){
        EventMetadataListener et = eventMetadataListener.get();
        if(et!=null){
            removeMetadataListener(et);
            eventMetadataListener.set(null);
        }
    }


    /**
     * Set selected {@link VideoTrack} and {@link VideoTrackQuality}
     * If the quality is provided, it will fix (force) resolution for that particular video track.
     * @param useInitialSelection forces to apply the selection as initialSelection which may switch during playback
     */
    private void setVideoTrack(VideoTrack selectedVideoTrack, VideoTrackQuality selectedVideoQuality, boolean useInitialSelection) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector == null || adInterfaceImpl.isPlaying()) {
            return;
        }
        AbrConfiguration.Builder abrBuilder = getAbrConfiguration().update();
        if (useInitialSelection) {
            int index = selectedVideoTrack.getQualities().indexOf(selectedVideoQuality);
            if (index == -1) {
                index = -1;
            }
            abrBuilder.initialTrackSelection(index, false);
        } else {
            abrBuilder.manualSelection(selectedVideoQuality == null ? null : selectedVideoQuality.getFormat());
        }
        setAbrConfiguration(abrBuilder.get());
        trackSelector.setVideoTrackOverride(selectedVideoTrack);
        this.selectedVideoTrack = selectedVideoTrack;
    }

    /**
     * Returns playback stream timeline or null if timeline is not provided or timeline is not yet ready.
     */
    public com.branovex.android.player.models.Timeline getTimeline() {
        return timelineManager.getPrestoTimeline();
    }

    TimelineManager getTimelineManager() {
        return timelineManager;
    }

    /**
     * Returns available video tracks or empty list if o track selection available.
     */
    public List<VideoTrack> getVideoTracks(){
        return playerModel.getVideoTracks();
    }

    /**
     * Retrieve possible video qualities for currently selected video track.
     * Empty list is returned when no video track is selected.
     */
    public List<VideoTrackQuality> getVideoQualities(){
        // Qualities come from the selected track, so the list changes when another track is
        // selected.
        VideoTrack vt = getVideoTrack();
        if (vt == null){
            return Collections.emptyList();
        } else {
            return vt.getQualities();
        }
    }

    /**
     * Get current video quality or null if feature is not supported by stream.
     */
    public VideoTrackQuality getVideoQuality(){
        return playerModel.getCurrentVideoQuality();
    }

    /**
     * Set current video quality. Setting video quality to null sets default mode.
     */
    public void setVideoQuality(VideoTrackQuality selectedVideoQuality) {
        // Clears any initial selection, sets or clears the manual format, then asks the selector
        // to reselect with the new ABR configuration; the track override is left alone.
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector == null || adInterfaceImpl.isPlaying()) {
            return;
        }
        AbrConfiguration abrConfiguration = getAbrConfiguration().update()
                .initialTrackSelection(-1, false)
                .manualSelection(selectedVideoQuality == null ? null : selectedVideoQuality.getFormat())
                .get();
        setAbrConfiguration(abrConfiguration);
        trackSelector.refresh();
    }

    /**
     * Returns -2 when a kept initial selection is set or the manual format matches a quality of
     * the selected track, and -1 otherwise. A manual format that matches none of the current
     * track's qualities, for example after switching track, reports -1.
     */
    public int getVideoQualityMode() {
        AbrConfiguration abrConfiguration = getAbrConfiguration();
        if (abrConfiguration.keepInitialSelection && abrConfiguration.initialTrackSelection != -1) {
            return -2;
        }
        Format manualSelection = abrConfiguration.manualSelection;
        if (manualSelection != null) {
            for (VideoTrackQuality quality : getVideoQualities()) {
                if (VideoTrackSelection.matches(manualSelection, quality.getFormat())) {
                    return -2;
                }
            }
        }
        return -1;
    }

    /**
     * Returns {@link AbrConfiguration} used by ExoPlayer, creating a default one if none is set yet.
     */
    public AbrConfiguration getAbrConfiguration(){
        // Created lazily with builder defaults and cached, so callers always receive a
        // configuration.
        AbrConfiguration abrConfiguration = this.abrConfiguration.get();
        if (abrConfiguration == null) {
            abrConfiguration = new AbrConfiguration.Builder().get();
            this.abrConfiguration.set(abrConfiguration);
        }
        return abrConfiguration;
    }


    public Point getVideoSizeFilter(){
        return new Point(videoFilterConfiguration.maxWidth,videoFilterConfiguration.maxHeight);
    }

    public VideoFilterConfiguration getVideoFilterConfiguration(){
        return videoFilterConfiguration;
    }


    /**
     * Apply ABR configuration to the currently playing media.
     */
    public void setAbrConfiguration(AbrConfiguration abrConfiguration) {
        // Only stores the configuration; components read it through getAbrConfiguration.
        this.abrConfiguration.set(abrConfiguration);
    }

    public MediaCodecSelector getMediaCodecSelector() {
        // Created lazily and reused; destroy drops it so the next call builds a new one.
        DefaultMediaCodecSelector selector = this.mediaCodecSelector;
        if (selector == null) {
            selector = new DefaultMediaCodecSelector();
            this.mediaCodecSelector = selector;
        }
        return selector;
    }

    /**
     * If the track was selected on the UI level, will return it, otherwise, will use the values from the old config.
     */
    private int getSelectedGroupIndex(Track selectedTrack, int fallback) {
        if (selectedTrack != null) {
            return selectedTrack.getOriginalGroupIndex();
        }
        return firstTrackSelectionCompleted ? -1 : fallback;
    }

    private int getSelectedTrackIndex(Track selectedTrack, int fallback) {
        if (selectedTrack != null) {
            return selectedTrack.getOriginalTrackIndex();
        }
        return firstTrackSelectionCompleted ? -1 : fallback;
    }

    /**
     * Builds a snapshot of the open config with the current position, selections, volume, play
     * state and every controller-level configuration; saveState, fallback reopens and audio focus
     * setup use it. Returns null when nothing is open.
     */
    public PlayerConfig getPlayerConfig() {
        PlayerConfig originalPlayerConfig = this.originalPlayerConfig.get();
        if (originalPlayerConfig == null) {
            return null;
        }
        AudioTrack selectedAudioTrack = this.selectedAudioTrack;
        // During trick play the audio renderer may be disabled, so the track selected before the
        // speed change is reported and a reopen restores it.
        if (selectedAudioTrackBeforeSpeedChange != null) {
            selectedAudioTrack = selectedAudioTrackBeforeSpeedChange;
        }
        VideoTrack selectedVideoTrack = this.selectedVideoTrack;
        // When no video track may be output, the configured group index is kept rather than the
        // current selection.
        int videoTrackGroupIndex = isVideoOutputAllowed(playerModel)
                ? getSelectedGroupIndex(selectedVideoTrack, originalPlayerConfig.videoTrackGroupIndex)
                : originalPlayerConfig.videoTrackGroupIndex;

        PlayerConfig.Builder builder = originalPlayerConfig.buildUpon()
                .positionUs(getPosition())
                /* The method getSelected.* will try to use the selected tracks,
                but if they are null, will use the fallback value from the old config. */
                .audioTrackGroupIndex(getSelectedGroupIndex(selectedAudioTrack, originalPlayerConfig.audioTrackGroupIndex))
                .audioTrackIndex(getSelectedTrackIndex(selectedAudioTrack, originalPlayerConfig.audioTrackIndex))
                .subtitlesTrackGroupIndex(getSelectedGroupIndex(selectedSubtitleTrack, originalPlayerConfig.subtitlesTrackGroupIndex))
                .subtitlesTrackIndex(getSelectedTrackIndex(selectedSubtitleTrack, originalPlayerConfig.subtitlesTrackIndex))
                .autoPlay(isPlaying())
                .volume(getVolume())
                .videoTrackGroupIndex(videoTrackGroupIndex)
                .analyticsSessionType(analyticsSessionType)
                .abrConfiguration(this.getAbrConfiguration())
                .bufferConfiguration(this.getBufferConfiguration())
                .liveConfiguration(this.getLiveConfiguration())
                .networkConfiguration(this.getNetworkConfiguration())
                .videoFilterConfiguration(this.getVideoFilterConfiguration())
                .enableTrickplayMode(this.trickplayMode)
                .trickplayConfiguration(this.getTrickplayConfiguration());
        // A size filter is written only when the original config used an explicit size rather than
        // the automatic one.
        if (!SdkConsts.VIDEO_SIZE_FILTER_AUTO.equals(originalPlayerConfig.videoSizeFilter)) {
            builder.videoSizeFilter(getVideoSizeFilter());
        }
        return builder.get();
    }

    public String getOfflinePath() {
        PlayerConfig playerConfig = originalPlayerConfig.get();

        String offlinePath = null;
        if (playerConfig != null && playerConfig.downloadFolder != null && playerConfig.contentUrl != null) {
            offlinePath = "file://" + playerConfig.downloadFolder;

            if (playerConfig.downloadFolder.startsWith("file://")) {
                offlinePath = playerConfig.downloadFolder;
            }
            if (!playerConfig.contentUrl.startsWith(offlinePath)) {
                offlinePath = null;
            }
        }
        return offlinePath;
    }

    /**
     * Returns the current buffered position from ExoPlayer in microseconds.
     */
    public long getPreBufferTime() {
        // ExoPlayer reports milliseconds; the value is scaled to microseconds, and 0 is returned
        // without a player.
        ExoPlayer exoPlayer = player.get();
        return exoPlayer == null ? 0 : exoPlayer.getBufferedPosition() * 1000L;
    }

    public int getBufferSizeBytes() {
        BranovexLoadControl loadControl = this.loadControl.get();
        // -1 when no load control or allocator exists, as before a player is built and after
        // release.
        if (loadControl == null || loadControl.getAllocator() == null) {
            return -1;
        }
        return loadControl.getAllocator().getTotalBytesAllocated();
    }

    /**
     * Retrieve buffered bytes ahead of current play head position in microseconds.
     *
     * @return current time to the end of the buffer in microseconds
     */
    public long getBufferSizeTime() {
        // Buffered position minus playback position, both in microseconds. Example: buffered to 12
        // s while at 10 s gives 2,000,000.
        ExoPlayer exoPlayer = player.get();
        if (exoPlayer == null) {
            return 0L;
        }
        long bufferPosition = exoPlayer.getBufferedPosition();
        return bufferPosition * 1000L - getPosition();
    }

    /**
     * Same behaviour as {@link #getBufferedPercentage()}, just returns the absolute sum of the buffered position.
     */
    public long getBufferedPosition() {
        ExoPlayer exoPlayer = player.get();
        return (exoPlayer == null) ? 0 : TimeUtils.ms2us(exoPlayer.getBufferedPosition());
    }

    /**
     * Returns the current buffered position from ExoPlayer as percentage.
     */
    public int getBufferedPercentage() {
        ExoPlayer exoPlayer = player.get();
        return (exoPlayer == null) ? 0 : exoPlayer.getBufferedPercentage();
    }

    public int getMaxBufferSizeBytes() {
        BranovexLoadControl loadControl = this.loadControl.get();
        // Requires an allocator like getBufferSizeBytes, although the value comes from the load
        // control's target size.
        if (loadControl == null || loadControl.getAllocator() == null) {
            return -1;
        }
        return loadControl.getTargetBufferSize();
    }

    public com.google.android.exoplayer2.audio.AudioAttributes getAudioAttributes() {
        ExoPlayer exoPlayer = player.get();
        // Falls back to the default attributes without a player or without an audio component.
        return exoPlayer == null ? com.google.android.exoplayer2.audio.AudioAttributes.DEFAULT :
                exoPlayer.getAudioComponent() == null ? com.google.android.exoplayer2.audio.AudioAttributes.DEFAULT :
                        exoPlayer.getAudioComponent().getAudioAttributes();
    }

    /**
     * Retrieve currently buffered content before current play head position.
     */
    public long getBackBufferTime() {
        ExoPlayer exoPlayer = player.get();
        if (exoPlayer == null) {
            return 0L;
        }
        // ExoPlayer reports milliseconds; the value is scaled to microseconds.
        return exoPlayer.getBackBufferedPosition() * 1000L;
    }

    /**
     * Returns true if player is playing (is not in pause mode) otherwise false.
     * <p>
     * However note, that true is returned even if player is in preparation mode.
     *
     * @return true if player is playing otherwise false
     */
    public boolean isPlaying() {
        ExoPlayer exoPlayer = player.get();
        // True while play-when-ready is set and playback has not ended, including while buffering.
        return exoPlayer != null &&
                exoPlayer.getPlayWhenReady() &&
                exoPlayer.getPlaybackState() != Player.STATE_ENDED;
    }

    /**
     * Returns value of last seek call notification from ExoPlayer.
     */
    public boolean isSeeking() {
        return seeking;
    }

    public boolean isPlayWhenReady() {
        PlayerConfig playerConfig = originalPlayerConfig.get();
        // An explicit play or pause wins; otherwise the config's autoPlay decides, and false
        // without an open config.
        if (playWhenReady != null) {
            return playWhenReady;
        }

        return playerConfig != null && playerConfig.autoPlay;
    }

    /**
     * Returns content duration in microseconds or -1 if it is not available.
     */
    public long getDuration() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return -1L;
        }

        // Milliseconds to microseconds; a negative or unknown duration becomes -1.
        long duration = player.getContentDuration();
        return duration >= 0 ? duration * 1000L : -1L;
    }

    /**
     * Retrives seek range end (duration) for a current timeline window or
     * {@link com.google.android.exoplayer2.C#TIME_UNSET} if this can't be obtained.
     *
     * @return Seek range end time in microseconds or {@link com.google.android.exoplayer2.C#TIME_UNSET}
     */
    public long getSeekRangeEndUs() {
        ExoPlayer exoPlayer = player.get();
        if (exoPlayer != null) {
            Timeline timeline = exoPlayer.getCurrentTimeline();
            if (!timeline.isEmpty()) {
                Timeline.Window window = new Timeline.Window();
                timeline.getWindow(exoPlayer.getCurrentWindowIndex(), window);
                // The window duration serves as the end of the seek range, which starts at 0.
                return window.getDurationUs();
            }
        }
        return C.TIME_UNSET;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Stores the requested volume and, when both a player and an audio focus proxy exist, sends
     * volume times the focus multiplier to each audio renderer. Example: 0.8 with a multiplier of
     * 0.5 sends 0.4. Without a player, onRenderers applies the stored value later if it is not 1.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        ExoPlayer player = this.player.get();
        if (player == null) {
            return;
        }
        AudioFocusManagerProxy audioFocusManagerProxy = this.audioFocusManagerProxy;
        if (audioFocusManagerProxy != null) {
            // Only the local copy is scaled; the field keeps the unscaled value, so a later
            // multiplier change recomputes from it.
            volume = volume * audioFocusManagerProxy.getVolumeMultiplier();
            for (Renderer renderer : renderers) {
                if (renderer.getTrackType() == C.TRACK_TYPE_AUDIO) {
                    player.createMessage(renderer)
                            .setType(C.MSG_SET_VOLUME)
                            .setPayload(volume)
                            .send();
                }
            }
        }
    }

    /**
     * Retrieve currently playing url
     */
    public String getPath() {
        PlayerConfig playerConfig = originalPlayerConfig.get();
        return playerConfig == null ? null : playerConfig.contentUrl;
    }

    /**
     * Retrieve current player state
     */
    public State getPlayerState() {
        return playerState;
    }

    /**
     * Returns reference to internal media player.
     * This is null if not initialized yet.
     */
    public ExoPlayer getPlayer() {
        return player.get();
    }

    /**
     * Returns true if the looping is enabled
     */
    public boolean isLoopingEnabled(){
        return loopingEnabled;
    }

    /**
     * Enables or disables looping mode
     */
    public void setLoopingEnabled(boolean enabled){
        this.loopingEnabled = enabled;
    }

    DrmLicenseManager<FrameworkMediaCrypto> getDrmSessionManager(TrackRendererPlugin.Type type) {
        for (DrmLicenseManager<FrameworkMediaCrypto> drmLicenseManager : this.drmLicenseManagers) {
            // The first manager whose track type matches, or whose type is Other, wins, so list
            // order decides. Managers that are not BranovexDrmSessionManager are ignored, and null
            // is returned when nothing matches.
            if (drmLicenseManager instanceof BranovexDrmSessionManager) {
                TrackRendererPlugin.Type trackType = ((BranovexDrmSessionManager) drmLicenseManager).getTrackType();
                if (trackType == type || trackType == TrackRendererPlugin.Type.Other) {
                    return drmLicenseManager;
                }
            }
        }
        return null;
    }

    public AnalyticsSession getAnalyticsSession() {
        return analyticsSession.get();
    }

    /**
     * A non-null session replaces every analytics component, adding the proxy's inner sessions
     * rather than the proxy itself, so later open and destroy callbacks reach them directly. null
     * keeps the components in the list but detaches each from the controller.
     */
    public void setAnalyticsSession(AnalyticsSession analyticsSession) {
        if (analyticsSession != null) {
            // Remove already added analytics sessions/proxies.
            for (int i = playerControllerComponents.size() - 1; i >= 0; i--) {
                PlayerControllerPlugin.Component component = playerControllerComponents.get(i);
                if (component instanceof AnalyticsSession) {
                    playerControllerComponents.remove(i);
                }
            }
            if (analyticsSession instanceof AnalyticsSessionProxy) {
                playerControllerComponents.addAll((((AnalyticsSessionProxy) analyticsSession).getSessions()));
            } else if (analyticsSession != null) {
                playerControllerComponents.add(analyticsSession);
            }
        } else {
            for (int i = playerControllerComponents.size() - 1; i >= 0; i--) {
                PlayerControllerPlugin.Component component = playerControllerComponents.get(i);
                if (component instanceof AnalyticsSession) {
                    ((AnalyticsSession) component).detachFromController();
                }
            }
        }
        this.analyticsSession.set(analyticsSession);
    }

    /**
     * Returns current meta data used by analytics.
     */
    public AnalyticsMetaData getAnalyticsMetaData() {
        return analyticsMetaData;
    }

    /**
     * Sets videoId/assetId used by analytics.
     * <p>
     * This is useful when you open URL without specifying videoId.
     * <p>
     * Invoke before opening {@link #open(Bundle)} or {@link #open(PlayerConfig)}
     */
    public void setAnalyticsMetaData(AnalyticsMetaData analyticsMetaData) {
        this.analyticsMetaData = analyticsMetaData;
    }


    /**
     * Open url bundle to play and prepares player for playout to be started
     *
     * @param bundle with various parameters.
     */
    public void open(Bundle bundle) {
        // Requires a non-empty content URL or advert data; this check runs before components get a
        // chance to change the bundle.
        if (bundle == null || (bundle.getString("INTENT_URL", "").isEmpty() &&  bundle.getParcelable("INTENT_ADVERTS_DATA") == null)) {
            throw new IllegalArgumentException("Bundle is null or no content url has been provided");
        }

        // Giving each of the plugins a chance to modify the intent.
        for (PlayerControllerPlugin.Component component : playerControllerComponents) {
            // Analytics components are skipped when analytics is disabled. Other components may
            // change the bundle before the config is built from it, and a throwing component is
            // logged without stopping the open.
            if (component instanceof AnalyticsSession && disableAnalytics) {
                continue;
            }
            try {
                component.onOpenBundle(this, bundle);
            } catch (Exception e) {
                Log.e("PlayerController", "Error while delegating open bundle to player controller component for " + component.getClass() + ": " + e.getMessage(), e);
            }
        }
        // The config is built after the components ran, so their changes take effect.
        PlayerConfig playerConfig = new PlayerConfig.Builder(bundle).get();
        // Both fall back to the controller's current values when the bundle lacks the key.
        this.setSecondaryDisplay(bundle.getInt("INTENT_SECONDARY_DISPLAY", this.getSecondaryDisplay()));
        this.setHdPlaybackEnabled(bundle.getInt("INTENT_HD_CONTENT_FILTER", hdContentFilter));
        open(playerConfig);
    }

    public void open(PlayerConfig config) {
        open(config, null);
    }

    /**
     * Called from the loader's background step after supported DRM systems are determined, when
     * the resolved systems are known; other configuration types are left alone.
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

        // tryAcquire fails while another open or a release holds the permit; the call then returns
        // with a warning instead of waiting.
        if (!openReleaseLock.tryAcquire()) {
            Log.w("PlayerController", "The current controller should be released first");
            return;
        }
        // A stored config means the previous playback was not released; the permit is given back
        // before returning.
        if (originalPlayerConfig.get() != null) {
            Log.w("PlayerController", "The current controller should be released first");
            openReleaseLock.release();
            return;
        }

        // Needs a content URL or an ad request, and an empty URL is rejected even with an ad
        // request. Example: an empty URL with an ad request throws, while a null URL with an ad
        // request passes.
        if (config == null || (config.contentUrl == null && config.adRequest == null) || (config.contentUrl != null && config.contentUrl.isEmpty())) {
            openReleaseLock.release();
            throw new IllegalArgumentException("Player Configuration is null or no content url has been provided");
        }

        // Stored first because later steps, such as the delegate and getLiveConfiguration, read
        // the open config.
        originalPlayerConfig.set(config);
        this.apiDelegate = new DefaultAPI();
        // Looping stays on if it was already enabled, so a config can turn it on but not off.
        setLoopingEnabled(config.enableLooping || isLoopingEnabled());

        // Replaces the previous open's header and query modifier with one for this config.
        setUpRequestModifier(config);
        // Subtitles are added to the current model now, before createContentMediaSourceInternal
        // reads them.
        loadSideloadedSubtitles(config);

        this.waitingForContentFinished = false;

        // Resets the speed to 1, firing a change event only if it was different.
        setPlaybackSpeed(1.0f);
        this.catchupSpeed = 1.0f;

        // The config's volume replaces the previous value; onRenderers sends it to the renderers
        // when it is not 1.
        this.volume = config.volume;

        // Until the first selection completes, getPlayerConfig falls back to the config's track
        // indices.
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

        // Metadata from the config replaces metadata set earlier only when the config carries
        // some.
        if (config.analyticsMetaData != null) {
            setAnalyticsMetaData(config.analyticsMetaData);
        }
        // Components get onOpenState here, and analytics sessions are collected into a proxy when
        // none is set yet.
        prepareAnalyticsSession(config);
        analyticsSessionType = config.analyticsSessionType;

        // The config's video filter replaces the controller's, and an explicit size filter then
        // caps it with viewport filtering disabled.
        videoFilterConfiguration = config.videoFilterConfiguration;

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

        // The flag is set before the configuration so updateTrickplayMode picks the matching
        // delegate; with no player yet the delegate has little to act on, and onRenderers applies
        // the configuration again.
        this.trickplayMode = config.enableTrickplayMode;
        setTrickplayConfiguration(config.trickplayConfiguration);


        setupDashCallback(config);
        isViewDataReported = false;
        // preparePlayer takes over the permit acquired above and gives it back on every path.
        preparePlayer(extras);
    }

    /**
     * When no session is set, collects the enabled analytics components into a new proxy; an
     * existing session is kept. Every component gets onOpenState except analytics components while
     * analytics is disabled. A new proxy also resets the pending analytics seek.
     */
    public void prepareAnalyticsSession(PlayerConfig config) {
        List<AnalyticsSession> analyticsSessions = null;
        if (analyticsSession.get() == null) {
            analyticsSessions = new ArrayList<>();
        }
        for (PlayerControllerPlugin.Component c : playerControllerComponents) {

            if (c instanceof AnalyticsSession && !disableAnalytics && analyticsSessions != null) {
                analyticsSessions.add((AnalyticsSession) c);
            }

            if (c instanceof AnalyticsSession && disableAnalytics) {
                continue;
            }

            try {
                c.onOpenState(this, config);
            } catch (Exception e) {
                Log.e("PlayerController", "Error while delegating open state to player controller component for " + c.getClass() + ": " + e.getMessage(), e);
            }
        }

        // Create a new AnalyticsSessionProxy with the collected AnalyticsSession
        if (analyticsSessions != null && !analyticsSessions.isEmpty()) {
            analyticsSeekRequested = false;
            analyticsSession.set(new AnalyticsSessionProxy(analyticsSessions));
        }
    }

    /**
     * Starts the playback of the active source.
     */
    public void play() {
        // The active delegate decides what play means; in seek trick play it starts stepping
        // rather than real playback.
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

        // The subclass hook runs after release and before components are told about the destroy.
        onDestroyInternal();

        Log.i("PlayerController", "Destroying controller");
        // Views are dropped and visual components notified before components get onDestroy.
        componentViews.clear();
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

        // Clearing the cached factories makes a later use build defaults again.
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

        // Failed DRM systems are forgotten only here, so fallbacks across reopens accumulate until
        // destroy.
        failedDrms.clear();

        this.timelineManager.setPositionProviderDelegate(null);

        // The HDMI receiver registered in the constructor is removed here.
        maybeUnsetHdmiListener();
        playerListeners.fireOnDestroy(this);


        // The view is detached only if it still points at this controller, so a view already
        // handed to another controller is left alone.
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

    /**
     * Hook for subclasses, called from destroy after release while the listeners are still
     * present.
     */
    protected synchronized void onDestroyInternal() {
        // Override.
    }

    /**
     * Releases all resources associated with the player. This is called automatically by {@link #destroy()}.
     */
    public synchronized void release() {
        // Runs releaseInternal and also clears the analytics session and every HDMI recovery flag.
        // The crypto error path calls releaseInternal alone, so those flags survive until HDMI
        // reconnects.
        releaseInternal();

        analyticsSession.set(null);
        analyticsSessionType = 0;

        waitingForHdmiToConnect = false;
        openBundleOnHdmiConnected = null;
        recoveringHdmi = false;
    }

    public void releaseWithException(BranovexPlayerException exception) {
        // With an exception, the fatal path fires the error events and releases; without one it
        // only releases.
        if (exception != null) {
            onFatalPlayerException(exception);
        } else {
            release();
        }
    }

    protected synchronized void releaseInternal() {
        // Blocks until an open holding the permit has given it back; an interruption aborts the
        // release and leaves everything in place.
        try {
            openReleaseLock.acquire();
        } catch (InterruptedException e) {
            Log.e("PlayerController", "Exception during release: " + e.getMessage());
            return;
        }
        // Final detach, so a seek trick play delegate does not restart playback.
        apiDelegate.detach(this, true);
        // Captured before teardown so onRelease fires only if the controller was active.
        State stateOnRelease = getPlayerState();
        Log.i("PlayerController", "Releasing player");
        // the surface is only removed when an open config asks not to preserve it
        boolean removeSurface = false;
        PlayerConfig config = originalPlayerConfig.get();
        // The surface is removed only when an open config asks not to preserve it; with no config
        // it is kept.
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

        // Analytics is stopped here; release then drops the session, while releaseInternal alone
        // keeps it.
        AnalyticsSession session = this.analyticsSession.get();
        if (session != null) {
            session.stop();
        }
        // Stops the periodic content position reports.
        mainHandler.removeCallbacks(updateProgressAction);
        catchupManager.release();
        // Same lock as play, pause and the publishing of a new player in onRenderers, so none of
        // them acts on a player being released.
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
        // Only flags the loader; a load still in flight then stops in onPostExecute.
        if (loader != null) {
            loader.release();
            loader = null;
        }
        renderers.clear();
        subtitlesStyleObserver = null;
        IPlayerView view = playerView;
        if (view != null) {
            // The ad container is taken off the view root before the view's surface is removed.
            if (removeSurface) {
                ViewGroup adView = adLoader.get() != null ? adLoader.get().getAdContainer() : null;
                if (adView != null) {

                    view.getRootView().removeView(adView);
                }
                view.removeSurface();
                surface = null;
            } else {
                // A preserved surface becomes pending so the next onRenderers attaches it to the
                // new player.
                if (surface != null) {
                    Log.d("PlayerController", "Preserving player view surface");
                    pendingSurface = surface;
                }
            }
        }

        if (adLoader.get() != null) {
            adLoader.get().setPlayerController(null);
        }

        // Also detaches the ad API proxy.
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

        // Listeners learn that the model is now empty.
        playerListeners.firePlayerModelChanged();
        final ExtendedTrackSelector selector = trackSelector.get();
        // The selector was registered as a DRM listener in onRenderers and is removed before the
        // reference is cleared.
        if (selector != null) {
            removeDrmEventListener(selector);
        }
        if (drmEventListener != null) {
            removeDrmEventListener(drmEventListener);
            drmEventListener = null;
        }
        trackSelector.set(null);

        playWhenReady = null;


        // Null period events are sent only if a period had been reported and timeline listeners
        // exist.
        if (currentPeriodIndex != -1) {
            currentPeriodIndex = -1;
            if (!playerListeners.getTimelineListeners().isEmpty()) {
                playerListeners.firePeriodChanged((Timeline.Period) null);
                playerListeners.firePeriodChanged((com.branovex.android.player.models.Timeline.Period) null);
            }
        }

        // Every registered manager is closed, then the list is emptied so the next open starts
        // with none.
        for (DrmLicenseManager<?> drmLicenseManager : drmLicenseManagers) {
            drmLicenseManager.close();
        }
        drmLicenseManagers.clear();

        // Idle is reachable from every other state, so this always succeeds unless already Idle.
        maybeChangePlayerState(State.Idle);

        // The next player gets a fresh load control built from the buffer configuration at that
        // time.
        loadControl.set(null);

        // Cleanup the dash metadata listener
        DashCallbackListener metadataListener = dashCallbackListener.get();
        if (metadataListener != null) {
            removeMetadataListener(metadataListener);
            metadataListener.release();
            dashCallbackListener.set(null);
        }

        // The permit is released before onRelease fires, so an open started from that event can
        // take it.
        openReleaseLock.release();
        if (stateOnRelease != State.Idle) {
            playerListeners.fireOnRelease(this);
        }
        playerListeners.reset();

        // Removes the media router callback added by AsyncPlayerLoader, if any.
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
        // False when nothing is open; otherwise the HD filter and the DRM configuration decide
        // together.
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
        // Precedence: the preset value, then the open config's value, then the SDK default.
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
        // null applies the SDK default. Values are copied into the controller's own instance and
        // pushed to an active load control, so the change applies during playback.
        if (config == null) {
            config = SdkConsts.DEFAULT_BUFFER_CONFIGURATION;
        }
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
        // Refused while a config is open. Passing null presets the SDK default, which then also
        // takes precedence over a config's own live configuration; release clears the preset.
        if (originalPlayerConfig.get() != null) {
            Log.w("PlayerController", "Ignoring live configuration after open");
            return;
        }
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
        // Falls back to the SDK default and stores it, so the result is never null.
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
        // True for a live window, unless the manifest is a DASH manifest flagged joined, which is
        // reported as not live.
        ExoPlayer exoPlayer = player.get();
        if (exoPlayer != null) {
            Object manifest = exoPlayer.getCurrentManifest();
            final boolean dvrWindow = manifest instanceof DashManifest && ((DashManifest) manifest).joined;
            return (exoPlayer.isCurrentWindowLive() && !dvrWindow);
        }
        return false;
    }

    public int getLiveEdgeLatency() {
        // Milliseconds: the configured latency when set, otherwise the DASH suggested presentation
        // delay, otherwise 30,000. Example: no configured value and a delay of 12,000 ms returns
        // 12,000.
        if (isLiveEdgeLatencySet()) {
            return getLiveConfiguration().liveEdgeLatencyMs;
        } else {
            ExoPlayer exoPlayer = player.get();
            if (exoPlayer != null) {
                Object manifest = exoPlayer.getCurrentManifest();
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
        open(bundle);
    }


    public boolean saveState(Bundle state) {

        // Returns false and writes nothing when no config is open. Otherwise the config snapshot
        // is written first, then controller-level values, request parameters from the data source
        // factory, sideloaded subtitles, ABR, analytics metadata and finally the delegate's state.
        final PlayerConfig playerConfig = getPlayerConfig();
        if (playerConfig != null) {
            playerConfig.save(state);
            state.putInt("INTENT_HD_CONTENT_FILTER", hdContentFilter);
            state.putInt("INTENT_SECONDARY_DISPLAY", secondaryDisplay);
            state.putBoolean("INTENT_ENABLE_LOOPING", isLoopingEnabled());
            state.putParcelable("INTENT_BUFFER_CONFIGURATION", getBufferConfiguration());
            state.putParcelable("INTENT_LIVE_CONFIGURATION", getLiveConfiguration());
            // Creates the default factory if none exists yet; only non-empty parameter maps are
            // written.
            DataSourceFactory factory = getDataSourceFactory();
            Map<String, String> queryParams = factory.getQueryParameter();
            if (queryParams.size() > 0) {
                Bundle bundle = new Bundle();
                for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                state.putBundle("INTENT_QUERY_PARAMS_BUNDLE", bundle);
            }
            Map<String, String> headerParams = factory.getHeaderParameter();
            if (headerParams.size() > 0) {
                Bundle bundle = new Bundle();
                for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                state.putBundle("INTENT_HEADER_PARAMS_BUNDLE", bundle);
            }

            saveSideloadedSubtitleTracks(state, playerModel.getSideloadedSubtitleTracks());

            state.putParcelable("INTENT_ABR_CONFIGURATION", getAbrConfiguration());
            AnalyticsMetaData analyticsMetaData = getAnalyticsMetaData();
            if (analyticsMetaData != null) {
                state.putParcelable("INTENT_ANALYTICS_DATA", analyticsMetaData);
            }
            // Written last, so any key the delegate shares with earlier entries takes the
            // delegate's value.
            apiDelegate.saveState(state);
            return true;
        }
        return false;
    }

    public Context getContext() {
        return this.context;
    }

    public PlayerListeners getPlayerListeners() {
        return playerListeners;
    }


    /**
     * Sends the surface to every video renderer. When a different surface was attached before, the
     * call waits for each message to be delivered, up to the SDK timeout, and a timeout releases
     * the controller with a fatal error. Without a player the surface is stored as pending.
     */
    public void setSurface(Surface surface) {
        ExoPlayer player = this.player.get();
        // True when a previous surface is replaced by another one or by null; with no previous
        // surface the call never waits.
        boolean detachingSurface = this.surface != null && this.surface != surface;
        this.surface = surface;
        if (player != null) {
            List<PlayerMessage> messages = new ArrayList<>();
            for (Renderer renderer : renderers) {
                if (renderer.getTrackType() == C.TRACK_TYPE_VIDEO) {
                    // Message type 1 sets the output surface on the video renderer
                    messages.add(player.createMessage(renderer).setType(1).setPayload(surface).send());
                }
            }
            boolean timeout = false;
            if (detachingSurface) {
                try {
                    for (PlayerMessage message : messages) {
                        message.blockUntilDelivered(PlayerSDK.SET_SURFACE_TIMEOUT_MS);
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; the remaining messages are not waited for.
                    Thread.currentThread().interrupt();
                } catch (TimeoutException e) {
                    timeout = true;
                }
            }
            pendingSurface = null;
            if (timeout) {
                RuntimeException exception = new RuntimeException("Detaching surface timed out.");
                releaseWithException(new BranovexPlayerException(
                        2,
                        11,
                        "Timed out while setting surface", ExoPlaybackException.createForUnexpected(exception), exception.getMessage()));
            }
        } else {
            pendingSurface = surface;
        }
    }

    public static boolean isSupportedAudioCodec(String codec) {
        // A null codec counts as supported; only codecs on the SDK's unsupported list are
        // rejected.
        return codec == null || !Codecs.UNSUPPORTED_AUDIO_CODECS.contains(codec);
    }

    public void registerDrmSession(DrmLicenseManager drmLicenseManager) {
        // Duplicates, by equals, are ignored, so each manager is closed once on release.
        if (!this.drmLicenseManagers.contains(drmLicenseManager)) {
            this.drmLicenseManagers.add(drmLicenseManager);
        }
    }

    BranovexLoadControl getLoadControl() {
        // Built lazily with the current buffer configuration and listeners; release clears it, so
        // each player gets a new one.
        BranovexLoadControl control = loadControl.get();
        if (control == null) {
            control = new BranovexLoadControl(getBufferConfiguration(), playerListeners);
            this.loadControl.set(control);
        }
        return control;
    }

    boolean isLiveEdgeLatencySet() {
        // -1 marks an unset latency.
        return getLiveConfiguration() != null && getLiveConfiguration().liveEdgeLatencyMs != -1;
    }

    void   setUpRequestModifier(PlayerConfig playerConfig) {
        // Only one base modifier is registered at a time; the previous open's one is removed
        // first.
        if (baseRequestModifier != null) {
            removeRequestModifier(baseRequestModifier);
        }
        baseRequestModifier = new BaseRequestModifier(playerConfig);
        addRequestModifier(baseRequestModifier);
    }

    /**
     *
     * @return Microseconds of the live edge or {@link C#TIME_UNSET}.
     */
    public long getLiveEdgeUs() {
        return getLiveEdgeUs(true);
    }

    @SuppressWarnings("WeakerAccess")
    public long getLiveEdgeUs(boolean useSeekableRange) {
        // TIME_UNSET unless a content media source exists and the stream is live; the flag tells
        // the source whether to measure within the seekable range.
        if (mediaSource != null) {
            if (isLive()) {
                return mediaSource.getLiveEdge(useSeekableRange);
            }
        }
        return C.TIME_UNSET;
    }

    public void setComponentView(int type, View view) {
        // SparseArray.append replaces a view already registered under the same type.
        componentViews.append(type, view);
        notifyVisualComponents();
    }

    public void unsetComponentView(int type) {
        componentViews.remove(type);
        notifyVisualComponents();
    }

    public void unsetComponentViews() {
        componentViews.clear();
        notifyVisualComponents();
    }

    /**
     * Each visual component scans the container, and the views it finds are stored by type,
     * replacing earlier ones; components are notified once after all scans.
     */
    public void scanComponentViews(ViewGroup container) {
        for (PlayerControllerPlugin.Component component : playerControllerComponents) {
            if (component instanceof PlayerControllerPlugin.VisualComponent) {
                PlayerControllerPlugin.VisualComponent visualComponent = (PlayerControllerPlugin.VisualComponent) component;
                final Collection<Pair<Integer, View>> componentViews = visualComponent.scanComponentViews(container);
                if (componentViews != null) {
                    for (Pair<Integer, View> pair : componentViews) {
                        this.componentViews.put(pair.first, pair.second);
                    }
                }
            }
        }
        notifyVisualComponents();
    }

    public View getComponentView(int componentType) {
        return this.componentViews.get(componentType);
    }

    /**
     * Only the first manager of exactly this type is asked. If it throws IllegalStateException the
     * search stops and null is returned, as it is when none matches.
     */
    public Map<String, String> queryKeyStatus(TrackRendererPlugin.Type type) {
        if (drmLicenseManagers.size() > 0) {
            for (DrmLicenseManager<FrameworkMediaCrypto> manager : drmLicenseManagers) {
                if (manager instanceof BranovexDrmSessionManager) {
                    BranovexDrmSessionManager drmSessionManager = (BranovexDrmSessionManager)manager;
                    if (type.equals(drmSessionManager.getTrackType())) {
                        try {
                            return drmSessionManager.queryKeyStatus();
                        } catch (IllegalStateException ignored) {
                            break;
                        }
                    }
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unused")
    public Map<String, String> queryKeyStatus() {
        // Tries Other, then Video, then Audio, and returns the first non-null result.
        Map<String, String> result = queryKeyStatus(TrackRendererPlugin.Type.Other);
        if (result == null) {
            result = queryKeyStatus(TrackRendererPlugin.Type.Video);
        }
        if (result == null) {
            result = queryKeyStatus(TrackRendererPlugin.Type.Audio);
        }
        return result;
    }

    /**
     *
     * @return Remaining duration in Seconds
     */
    public long getLicenseRemainingDurationSec(TrackRendererPlugin.Type type) {

        // Returns the remaining seconds of the first manager of exactly this type, or
        // C.TIME_UNSET, which is negative, when there is none.
        if (drmLicenseManagers.size() > 0) {
            for (DrmLicenseManager<FrameworkMediaCrypto> manager : drmLicenseManagers) {
                if (manager instanceof BranovexDrmSessionManager) {
                    BranovexDrmSessionManager drmSessionManager = (BranovexDrmSessionManager)manager;
                    if (type.equals(drmSessionManager.getTrackType())) {
                        return drmSessionManager.getRemainingDurationSec();
                    }
                }
            }

        }
        return C.TIME_UNSET;

    }

    /**
     *
     * @return Remaining duration in Seconds or {@link C#TIME_UNSET} if the remaining duration could not be obtained.
     */
    public long getLicenseRemainingDurationSec() {
        // Same fallback order as queryKeyStatus: Other, then Video, then Audio.
        long remainingDurationSec = getLicenseRemainingDurationSec(TrackRendererPlugin.Type.Other);
        if (remainingDurationSec == C.TIME_UNSET) {
            remainingDurationSec = getLicenseRemainingDurationSec(TrackRendererPlugin.Type.Video);
            if (remainingDurationSec == C.TIME_UNSET) {
                remainingDurationSec = getLicenseRemainingDurationSec(TrackRendererPlugin.Type.Audio);
            }
        }
        return remainingDurationSec;
    }

    private void notifyVisualComponents() {
        for (PlayerControllerPlugin.Component component : playerControllerComponents) {
            if (component instanceof PlayerControllerPlugin.VisualComponent) {
                PlayerControllerPlugin.VisualComponent visualComponent = (PlayerControllerPlugin.VisualComponent) component;
                visualComponent.onComponentViewsChanged(this);
            }
        }
    }

    /**
     * Registers the key ids found in the selection's model with DRM managers under the selection's
     * uid. A manager of type Other receives both video and audio key ids; Video or Audio managers
     * receive their own kind only when the SDK forces a single DRM session. Scheme data without
     * key ids is skipped.
     */
    private void setKeyIdsToDrmSessionManagers(final ExtendedTrackSelector.ModelSelection selection) {
        for (DrmLicenseManager<FrameworkMediaCrypto> manager : drmLicenseManagers) {
            if (manager instanceof BranovexDrmSessionManager) {
                BranovexDrmSessionManager drmSessionManager = (BranovexDrmSessionManager)manager;
                if (drmSessionManager.getTrackType() == TrackRendererPlugin.Type.Other
                    || (drmSessionManager.getTrackType() == TrackRendererPlugin.Type.Video && PlayerSDK.FORCE_SINGLE_DRM_SESSION)) {
                    List<VideoTrack> videoTracks = selection.playerModel.getVideoTracks();
                    for (VideoTrack videoTrack : videoTracks) {
                        for (VideoTrackQuality quality : videoTrack.getQualities()) {
                            if (quality.getDrmInitData() != null) {
                                for (int i = 0; i < quality.getDrmInitData().schemeDataCount; ++i) {
                                    DrmInitData.SchemeData data = quality.getDrmInitData().get(i);
                                    if (data.keyIds != null && data.keyIds.length != 0) {
                                        drmSessionManager.addGroupWithKeys(
                                            selection.uid.toString(),
                                            data.keyIds
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
                if (drmSessionManager.getTrackType() == TrackRendererPlugin.Type.Other
                    || (drmSessionManager.getTrackType() == TrackRendererPlugin.Type.Audio && PlayerSDK.FORCE_SINGLE_DRM_SESSION)) {
                    List<AudioTrack> audioTracks = selection.playerModel.getAudioTracks();
                    for (AudioTrack audioTrack : audioTracks) {
                        if (audioTrack.getDrmInitData() != null) {
                            for (int i = 0; i < audioTrack.getDrmInitData().schemeDataCount; ++i) {
                                DrmInitData.SchemeData data = audioTrack.getDrmInitData().get(i);
                                if (data.keyIds != null && data.keyIds.length != 0) {
                                    drmSessionManager.addGroupWithKeys(
                                        selection.uid.toString(),
                                        data.keyIds
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isVideoOutputAllowed(final PlayerModel playerModel) {
        // Audio-only content always allows output. Otherwise the loop stops at the first track
        // that is not a trick mode track and allows output, so one allowed regular track is
        // enough. Example: a trick mode track that allows output plus a regular one that does not
        // gives false.
        if (playerModel.getVideoTracks().isEmpty()) {
            // Audio-only
            return true;
        }

        boolean typicalTrackOutputAllowed = false;
        for (VideoTrack videoTrack : playerModel.getVideoTracks()) {
            typicalTrackOutputAllowed = !videoTrack.isTrickModeTrack() && videoTrack.isOutputAllowed();
            if (typicalTrackOutputAllowed) {
                break;
            }
        }
        return typicalTrackOutputAllowed;
    }

    private final class VolumeListener implements AudioFocusManagerProxy.VolumeMultiplayerListener {

        /**
         * Reapplies the stored volume, which setVolume scales by the proxy's current multiplier.
         */
        @Override
        public void onVolumeMultiplier(float multiplier) {
            setVolume(volume);
        }
    }

    /**
     * Runs on the main thread from AsyncPlayerLoader with the open permit held. It collects
     * renderers, finds the subtitle style observer and the video renderer, builds and configures
     * the ExtendedTrackSelector, builds and publishes the ExoPlayer and gives the permit back. It
     * then prepares content either through an ad loader or directly.
     */
    private synchronized void onRenderers(PlayerPlugin sourceFactory,
                                          ExtraParameters extras,
                                          List<TrackRendererPlugin.TrackRendererContainer> renderers) {
        // retrieve renderers from source
        BaseRenderer videoRenderer = null;
        for (int i = 0; i < renderers.size(); i++) {
            // Renderers keep the plugin's order, which is also their index in ExoPlayer.
            this.renderers.add(renderers.get(i).renderer);
            if (renderers.get(i).renderer.getTrackType() == C.TRACK_TYPE_TEXT) {
                TrackRendererPlugin.TrackRendererContainer container = renderers.get(i);
                // A text renderer that observes styles is used directly; otherwise a SubtitleView
                // registered under the container's view id is wrapped. With several text renderers
                // the last match wins.
                if (container.renderer instanceof SubtitlesStyleObserver) {
                    this.subtitlesStyleObserver = (SubtitlesStyleObserver) container.renderer;
                } else {
                    if (container.viewId != null) {
                        final View view = getComponentView(container.viewId);
                        if (view instanceof SubtitleView) {
                            this.subtitlesStyleObserver = new ExoSubtitlesStyleObserver((SubtitleView) view);
                        }
                    }
                }
            } else if (renderers.get(i).renderer.getTrackType() == C.TRACK_TYPE_VIDEO) {
                videoRenderer = renderers.get(i).renderer;
            }
        }

        // apply current subtitles style to container, if any
        setSubtitlesStyle(subtitlesStyle);

        final PlayerConfig currentPlayerConfig = originalPlayerConfig.get();
        if (currentPlayerConfig != null) {
            // Create the track selector
            VideoTrackSelection.Factory trackSelectionFactory = new VideoTrackSelection.Factory(this, videoRenderer);

            // The selector receives the video track selection factory, DRM key status lookups,
            // selection events and the open config; it exists before the player so it can be
            // configured below.
            final ExtendedTrackSelector trackSelector = new ExtendedTrackSelector(trackSelectionFactory,
                    new ExtendedTrackSelector.PlayerInfoProvider() {

                        @Override
                        public int getCurrentPeriodIndexInCurrentWindow() {
                            // Returns INDEX_UNSET while no player is built, as during selector
                            // construction and configuration.
                            ExoPlayer exoPlayer = player.get();
                            if (exoPlayer == null) {
                                return C.INDEX_UNSET;
                            }
                            return PlayerController.getCurrentPeriodIndexInCurrentWindow(exoPlayer);
                        }

                        @Override
                        public KeyStatus getDrmKeyStatus(VideoTrackQuality track, Format format) {
                            // The first branovex session manager of type Video or Other decides
                            // the result. If its status for the track is Unknown and a format is
                            // given, the status for that format is used instead. Returns Unknown
                            // when no such manager exists.
                            for (DrmLicenseManager<FrameworkMediaCrypto> drmLicenseManager : drmLicenseManagers) {
                                if (drmLicenseManager instanceof BranovexDrmSessionManager) {
                                    final BranovexDrmSessionManager sessionManager = (BranovexDrmSessionManager) drmLicenseManager;
                                    if (sessionManager.getTrackType() == TrackRendererPlugin.Type.Video
                                            || sessionManager.getTrackType() == TrackRendererPlugin.Type.Other) {
                                        final KeyStatus keyStatus = sessionManager.getDrmKeyStatus(track);
                                        if (keyStatus == KeyStatus.Unknown && format != null) {
                                            return sessionManager.getDrmKeyStatus(format);
                                        }
                                        return keyStatus;
                                    }
                                }
                            }
                            return KeyStatus.Unknown;
                        }
                    }, new ExtendedTrackSelector.EventListener() {

                @Override
                public void onTrackSelectionActivated(ExtendedTrackSelector.ModelSelection selection) {
                    if (selection.isAd) {
                        // Ad selections are ignored here
                        return;
                    }
                    // From now on getPlayerConfig uses real selections instead of the config's
                    // fallbacks.
                    firstTrackSelectionCompleted = true;
                    // Compared before migrateFromPlayerModel replaces the model.
                    boolean sameModel = playerModel.equals(selection.playerModel);
                    // Sideloaded thumbnail tracks of the old model are carried into the new one.
                    migrateFromPlayerModel(selection.playerModel);
                    PlayerController.this.selectedVideoTrack = selection.selectedVideoTrack;
                    PlayerController.this.selectedAudioTrack = selection.selectedAudioTrack;
                    PlayerController.this.selectedSubtitleTrack = selection.selectedSubtitleTrack;

                    // Listeners hear about the model first, then about each track that differs
                    // from the last announcement.
                    if (!sameModel) {
                        playerListeners.firePlayerModelChanged();
                    }
                    if (!Util.areEqual(activatedVideoTrack, selection.selectedVideoTrack)) {
                        playerListeners.fireVideoTrackChanged(selection.selectedVideoTrack);
                    }
                    if (!Util.areEqual(activatedAudioTrack, selection.selectedAudioTrack)) {
                        playerListeners.fireAudioTrackChanged(selection.selectedAudioTrack);
                    }
                    if (!Util.areEqual(activatedSubtitleTrack, selection.selectedSubtitleTrack)) {
                        playerListeners.fireSubtitleTrackChanged(selection.selectedSubtitleTrack);
                    }
                    //check if video output is allowed
                    boolean isOutputAllowed = selection.selectedVideoTrack != null
                            || isVideoOutputAllowed(selection.playerModel);
                    // Blocked output is reported as a non-fatal HDCP error; video counts as
                    // allowed if a video track is selected or the model has a regular track that
                    // may be output.
                    if (!isOutputAllowed) {
                        playerListeners.fireError(createOutputNotAllowedException(null));
                    }
                    activatedVideoTrack = selection.selectedVideoTrack;
                    activatedAudioTrack = selection.selectedAudioTrack;
                    activatedSubtitleTrack = selection.selectedSubtitleTrack;
                    // verify configuration for HDMI
                    if (!isOutputAllowed && isPauseOnHdmiDisconnected()) {
                        // Blocked output reuses the pause-on-HDMI-disconnect setting.
                        pause();
                    }
                }

                @Override
                public void onTrackSelection(ExtendedTrackSelector.ModelSelection selection) {
                    // Runs for every selection; unlike activation, ad selections are not filtered
                    // out here.
                    setKeyIdsToDrmSessionManagers(selection);
                }

                @Override
                public void onVideoKeyStatusChanged(List<VideoTrackQuality> tracks) {
                    playerListeners.fireTrackKeyStatusChanged(tracks);
                }

                @Override
                public void onUnsupportedContent(int trackType, int reason) {
                    // Filtered content is reported as a non-fatal error carrying the filter reason
                    // as text.
                    playerListeners.fireError(FilterException.create(trackType, reason, SdkConsts.filterReasonToString(reason)));
                }

                @Override
                public void onNoRendererFound(int trackType) {
                    // Only logged; no error reaches listeners.
                    Log.w("PlayerController", "No renderer found for content type: " + SdkConsts.mediaTypeToString(trackType));
                }

                @Override
                public void onTunnelingError(TunnelingException exception) {
                    // Tunneling and blocklist problems become non-fatal errors, each with its own
                    // code.
                    playerListeners.fireError(new BranovexPlayerException(1,
                            40, exception.reasonString(), exception));
                }

                @Override
                public void onVideoBlocklistError(BlocklistException exception) {
                    playerListeners.fireError(new BranovexPlayerException(1,
                            41, "Video blocklist error", exception));
                }
            }, currentPlayerConfig);
            // Published before the configuration calls below, since setVideoFilterConfiguration
            // reads the selector from this reference.
            this.trackSelector.set(trackSelector);

            // Send display resolution
            int[] currentDisplayModeSize = Util.getCurrentDisplayModeSize(this.context);
            trackSelector.setDisplaySize(currentDisplayModeSize);

            // Set download preferred tracks
            setDownloaderPreselectedTracks(trackSelector, currentPlayerConfig);

            // Set Hd preference
            setVideoHdEnabled(trackSelector, isHdPlaybackEnabled());

            // Set initial video track
            setInitialVideoTrack(trackSelector, currentPlayerConfig);

            // Set Video Filter configuration
            setVideoFilterConfiguration(videoFilterConfiguration, this.adsFilterConfiguration);

            // Set Video Codec
            setVideoCodec(trackSelector, getMediaCodecSelector(), currentPlayerConfig);

            // Set audio preference
            setAudioPreferredTrack(trackSelector, currentPlayerConfig);

            // Set subtitle preference
            setSubtitlePreferredTrack(trackSelector, currentPlayerConfig);

            // Filters queued before the selector existed are handed over; afterwards
            // addPlayerModelFilter goes straight to the selector.
            trackSelector.addPlayerModelFilters(pendingPlayerModelFilters);
            pendingPlayerModelFilters = null;

            // Copies SDK flags into ExoPlayer's static configuration, which every player in the
            // process shares.
            applyExoConfiguration();
            if (playerView != null) {
                // The view prepares its surface before the player exists.
                playerView.prepareSurface();
            }
            // The renderer array follows the renderers list order.
            final ExoPlayer exoPlayer = new ExoPlayer.Builder(context, this.renderers.toArray(new Renderer[this.renderers.size()]))
                    .setTrackSelector(trackSelector)
                    .setLoadControl(getLoadControl())
                    .setBandwidthMeter(bandwidthMeterWrapper)
                    .setLooper(Util.getLooper())
                    .useStandaloneMediaClock(currentPlayerConfig.useStandaloneMediaClock)
                    .releaseTimeoutMs(PlayerSDK.PLAYER_RELEASE_TIMEOUT_MS)
                    .build();

            // Published under the player lock that play, pause and release use. The audio focus
            // proxy needs the published player, so it is created after the set.
            synchronized (this.player) {
                this.player.set(exoPlayer);
                exoPlayer.addListener(exoPlayerEventListener);
                createAudioFocusManagerProxy();
            }

            // Re-applies trick play now that a player and selector exist; the call during open had
            // neither.
            this.setTrickplayConfiguration(this.getTrickplayConfiguration());

            Log.d("PlayerController", "Setting FrameRate Strategy to " + this.videoChangeFrameRateStrategy);
            exoPlayer.setVideoChangeFrameRateStrategy(this.videoChangeFrameRateStrategy);

            // Starts from the SDK default seek mode; setPosition switches modes per call.
            exoPlayer.setSeekParameters(getSeekParameters(PlayerSDK.SEEK_MODE));

            // The selector follows DRM and video renderer events; release removes it as a DRM
            // listener.
            this.addDrmEventListener(trackSelector);

            this.addVideoRendererListener(trackSelector);

            // If set, restore the pendingSurface
            if (pendingSurface != null) {
                setSurface(pendingSurface);
                pendingSurface = null;
            }

            // Release lock
            this.openReleaseLock.release();

            // The permit was given back just before this, which the code below depends on: its
            // error paths call onFatalPlayerException, which releases the controller and blocks on
            // that same non-reentrant permit. Volume is sent only when it differs from 1.
            if (volume != 1f) {
                setVolume(volume);
            }

            // Use the ad loader if an ad request or an ad schedule is set
            if (currentPlayerConfig.adRequest != null || currentPlayerConfig.adSchedule != null) {
                // Reuses an existing loader, otherwise asks the ad providers for one that serves
                // the request.
                AdLoader adLoader = this.adLoader.get();
                if (adLoader == null) {
                    adLoader = createAdLoader(currentPlayerConfig.adRequest);
                    setAdLoader(adLoader);
                }
                if (adLoader != null) {
                    adLoader.setPlayerController(this);
                    // The ad container is added to the player view's root when both exist.
                    final ViewGroup adContainer = adLoader.getAdContainer();
                    final IPlayerView playerView = this.playerView;
                    if (playerView != null && adContainer != null) {
                        // Add ad container to player container
                        playerView.getRootView().addView(adContainer);
                    }
                    try {
                        // The loader builds the media source and may answer later; any failure,
                        // including an exception thrown right here, becomes a fatal error.
                        adLoader.createMediaSource(currentPlayerConfig, sourceFactory, new AdLoader.Listener() {
                            @Override
                            public void onMediaSource(MediaSource mediaSource) {
                                ExoPlayer exoPlayer = player.get();
                                // The player may have been released while the source was built;
                                // that case is reported as a fatal error instead of preparing.
                                if (exoPlayer != null) {
                                    audioFocusManagerProxy.updateAudioFocus(exoPlayer.getPlayWhenReady(), 2);
                                    exoPlayer.prepare(mediaSource);
                                    // A configured start position is applied right after prepare;
                                    // unlike the direct path, an initial position provider does
                                    // not suppress it.
                                    if (currentPlayerConfig.positionUs > 0) {
                                        exoPlayer.seekTo(TimeUtils.us2ms(currentPlayerConfig.positionUs));
                                    }
                                    if (isPlayWhenReady()) {
                                        play();
                                    }
                                } else {
                                    onFatalPlayerException(new BranovexPlayerException(
                                            2,
                                            31,
                                            "Error player is null", null, null));
                                }
                            }

                            @Override
                            public void onError(Exception error) {
                                onFatalPlayerException(new BranovexPlayerException(
                                        2,
                                        31,
                                        "Error creating media source", error, null));
                            }
                        });
                    } catch (Exception e) {
                        onFatalPlayerException(new BranovexPlayerException(
                                2,
                                31,
                                "Error creating media source", e, null));
                    }
                } else {
                    // No provider could create a loader for the request, so playback cannot start.
                    onFatalPlayerException(new BranovexPlayerException(
                            2,
                            31,
                            "Ad request is not supported", null, null));
                }
            } else {
                // Without an ad request, an ad loader is still attached when HLS interstitials are
                // enabled.
                if (PlayerSDK.EXPERIMENTAL.enableHlsInterstitials) {
                    // Handles HLS interstitials
                    AdLoader adLoader = this.adLoader.get();
                    if (adLoader == null) {
                        adLoader = createAdLoader(null);
                        setAdLoader(adLoader);
                    }
                    if (adLoader != null) {
                        adLoader.setPlayerController(this);
                    }
                }
                // The direct path keeps the content source for live edge queries.
                this.mediaSource = createMediaSource(sourceFactory);
                audioFocusManagerProxy.updateAudioFocus(exoPlayer.getPlayWhenReady(), 2);
                exoPlayer.prepare(mediaSource);
                if (currentPlayerConfig.positionUs > 0) {
                    // An initial position provider takes precedence over the configured start
                    // position.
                    if (timelineManager.getProvider() != null) {
                        Log.w("PlayerController", "Ignoring configuration positionUs since an InitialPositionProvider is set");
                    } else {
                        exoPlayer.seekTo(TimeUtils.us2ms(currentPlayerConfig.positionUs));
                    }
                }
                // verify configuration for HDMI
                final boolean pauseForHdmi = currentPlayerConfig.pauseOnHdmiDisconnected
                        && extras != null && extras.hdmiStateChanged;

                if (isPlayWhenReady() && !pauseForHdmi) {
                    play();
                }
            }
        }
    }

    /**
     * Maps seek modes: 1 previous sync frame, 2 next sync frame, 3 closest sync frame, anything
     * else exact. getSeekMode is its inverse.
     */
    private SeekParameters getSeekParameters(int seekMode) {
        switch (seekMode) {
            case 2:
                return SeekParameters.NEXT_SYNC;
            case 3:
                return SeekParameters.CLOSEST_SYNC;
            case 1:
                return SeekParameters.PREVIOUS_SYNC;
            default:
                return SeekParameters.EXACT;
        }
    }

    private int getSeekMode(SeekParameters seekParameters) {
        // Compares by identity with the shared constants, so equal but distinct instances read as
        // 0.
        if (seekParameters == SeekParameters.PREVIOUS_SYNC) {
            return 1;
        } else if (seekParameters == SeekParameters.NEXT_SYNC) {
            return 2;
        } else if (seekParameters == SeekParameters.CLOSEST_SYNC) {
            return 3;
        } else {
            return 0;
        }
    }

    private void applyExoConfiguration() {
        ExoConfiguration.ENABLE_FATAL_RETRY_MIME_APPLICATION = PlayerSDK.ENABLE_FATAL_RETRY_MIME_APPLICATION;
        ExoConfiguration.ENABLE_TRIGGER_MANIFEST_FALLBACK_MIME_APPLICATION = PlayerSDK.ENABLE_TRIGGER_MANIFEST_FALLBACK_MIME_APPLICATION;
    }

    /**
     * Builds audio attributes from the open config only when it has attributes other than the
     * focus-disabled value and focus was not disabled; otherwise null attributes are passed. Any
     * previous proxy is released first, and the player must already be published.
     */
    private void createAudioFocusManagerProxy() {
        final PlayerConfig playerConfig = getPlayerConfig();
        com.google.android.exoplayer2.audio.AudioAttributes audioAttributes = null;
        if (playerConfig != null && playerConfig.audioAttributes != null && !playerConfig.audioAttributes.equals(SdkConsts.AUDIO_ATTRIBUTES_FOCUS_DISABLED)) {
            if (!isAudioFocusDisabled) {
                audioAttributes = new com.google.android.exoplayer2.audio.AudioAttributes.Builder()
                        .setFlags(playerConfig.audioAttributes.getFlags())
                        .setContentType(playerConfig.audioAttributes.getContentType())
                        .setUsage(playerConfig.audioAttributes.getUsage())
                        .build();
            }
        }
        if (this.audioFocusManagerProxy != null) {
            this.audioFocusManagerProxy.release();
        }
        this.audioFocusManagerProxy = new AudioFocusManagerProxy(player.get(), context, new VolumeListener(), audioAttributes, audioFocusCallback);
    }

    /**
     * Abandons focus now; the flag also keeps a later proxy from getting attributes until
     * resetAudioFocus.
     */
    public void disableAudioFocus() {
        this.isAudioFocusDisabled = true;
        if (this.audioFocusManagerProxy != null) {
            this.audioFocusManagerProxy.abandonAudioFocus();
        }
    }

    /**
     * Does nothing unless focus was disabled; then rebuilds the proxy and requests focus for the
     * current intent, with any failure swallowed.
     */
    public void resetAudioFocus() {
        if (!this.isAudioFocusDisabled) {
            return;
        }
        this.isAudioFocusDisabled = false;
        try {
            createAudioFocusManagerProxy();
            this.audioFocusManagerProxy.updateAudioFocus(playWhenReady, getPlayerState().ordinal());
        } catch (Exception e) {
            // ignored
        }
    }

    protected MediaSource createMediaSource(PlayerPlugin sourceFactory) {
        // Builds the content source from the open config, passing true for the midroll flag.
        return createContentMediaSource(originalPlayerConfig.get(), true, sourceFactory);
    }

    /**
     * Only sideloaded thumbnail tracks are carried over; everything else comes from the new model.
     */
    private void migrateFromPlayerModel(PlayerModel newPlayerModel) {
        for (ThumbnailDataTrack thumbnailTrack : playerModel.getThumbnailDataTracks()) {
            if (thumbnailTrack.isSideloaded()) {
                newPlayerModel.addThumbnailTrack(thumbnailTrack);
            }
        }
        this.playerModel = newPlayerModel;
    }

    private boolean isPauseOnHdmiDisconnected() {
        final PlayerConfig playerConfig = originalPlayerConfig.get();
        return playerConfig != null && playerConfig.pauseOnHdmiDisconnected;
    }

    private void setDownloaderPreselectedTracks(ExtendedTrackSelector trackSelector, PlayerConfig playerConfig) {
        // Reads download information for the content URL and passes its video qualities, audio and
        // subtitle tracks to the selector as preselections. For content type 3, empty video or
        // audio lists are passed as null instead. Sideloaded subtitles from the model are
        // preselected too.
        final DownloadInfo downloadInfo = DownloadInfo.load(playerConfig.contentUrl);
        int[] videoTrackGroupIndicesPINNED = downloadInfo.videoTracks;
        // preselected audio track
        List<TrackIndexOverride> downloadedAudios = downloadInfo.getAudioTracks();

        if (playerConfig.contentType == 3) {
            if (videoTrackGroupIndicesPINNED != null && videoTrackGroupIndicesPINNED.length == 0) {
                videoTrackGroupIndicesPINNED = null;
            }
            if (downloadedAudios != null && downloadedAudios.size() == 0) {
                downloadedAudios = null;
            }
        }
        trackSelector.setPreselectedVideoQualities(videoTrackGroupIndicesPINNED);
        trackSelector.setPreselectedAudio(downloadedAudios);
        // preselected subtitle track
        trackSelector.setPreselectedSubtitle(downloadInfo.getSubtitleTracks());
        trackSelector.setPreselectedSideloadedTracks(playerModel.getSideloadedSubtitleTracks());
    }

    private void setVideoHdEnabled(ExtendedTrackSelector trackSelector, boolean hdEnabled) {
        trackSelector.setVideoHdEnabled(hdEnabled);
    }

    private void setInitialVideoTrack(ExtendedTrackSelector trackSelector, PlayerConfig playerConfig) {
        trackSelector.setInitialVideoTrackGroupIndex(playerConfig.videoTrackGroupIndex);
    }

    private void setVideoCodec(ExtendedTrackSelector trackSelector, MediaCodecSelector mediaCodecSelector, PlayerConfig playerConfig) {
        // The codec filter and preferred codecs reach the default codec selector only, while the
        // track selector always gets the filter.
        if (mediaCodecSelector instanceof DefaultMediaCodecSelector) {
            ((DefaultMediaCodecSelector) mediaCodecSelector).setVideoCodecFilter(playerConfig.videoCodecFilter);
            ((DefaultMediaCodecSelector) mediaCodecSelector).setPreferredCodecInfos(playerConfig.preferredCodecInfos);
        }
        trackSelector.setVideoCodecFilter(playerConfig.videoCodecFilter);
    }

    private void setAudioPreferredTrack(ExtendedTrackSelector trackSelector, PlayerConfig playerConfig) {
        // -2 selects by preferred language, -1 clears the override
        if (playerConfig.audioTrackGroupIndex != -2) {
            // Group indices below -2 change nothing. Example: group 1 with track 0 sets an
            // override, -1 clears it, and -2 uses the preferred audio language.
            if (playerConfig.audioTrackGroupIndex >= 0) {
                trackSelector.setAudioTrackIndexOverride(new TrackIndexOverride(playerConfig.audioTrackGroupIndex, playerConfig.audioTrackIndex));
            } else if (playerConfig.audioTrackGroupIndex == -1) {
                trackSelector.setAudioTrackIndexOverride(null);
            }
        } else {
            trackSelector.setPreferredAudioLanguage(playerConfig.preferredAudioLanguage);
        }
    }

    private void setSubtitlePreferredTrack(ExtendedTrackSelector trackSelector, PlayerConfig playerConfig) {
        // For subtitles every negative value other than -2 clears the override; -2 uses the
        // preferred language, or clears the override when none is set.
        if (playerConfig.subtitlesTrackGroupIndex != -2) {
            if (playerConfig.subtitlesTrackGroupIndex >= 0) {
                trackSelector.setSubtitleTrackIndexOverride(new TrackIndexOverride(playerConfig.subtitlesTrackGroupIndex, playerConfig.subtitlesTrackIndex));
            } else {
                trackSelector.setSubtitleTrackIndexOverride(null);
            }
        } else {
            if (playerConfig.preferredTextLanguage != null) {
                trackSelector.setPreferredSubtitleLanguage(playerConfig.preferredTextLanguage);
            } else {
                // Remove any previously overriden selections
                trackSelector.setSubtitleTrackIndexOverride(null);
            }
        }
    }

    // Disables a renderer based on TrackType
    private void setRenderersEnabled(ExtendedTrackSelector trackSelector, List<Renderer> renderers, int trackType, boolean enabled) {
        // Disabling replaces the selector's list with this type's renderers; enabling passes null,
        // which re-enables every renderer. Example: renderers video, audio, text; disabling audio
        // sets [1], and disabling video afterwards sets [0], which enables audio again.
        List<Integer> disabledIndices = null;
        if (!enabled) {
            // set indices inside an array to be disabled
            disabledIndices = new ArrayList<>();
            for (int i = 0; i < renderers.size(); i++) {
                if (renderers.get(i).getTrackType() == trackType) {
                    disabledIndices.add(i);
                }
            }
        }
        trackSelector.setDisabledRendererIndices(disabledIndices);
    }

    /**
     * Set the view which should be used for the player
     *
     * @param playerView The player view which should be used for rendering the player
     */
    public void setPlayerView(IPlayerView playerView) {
        // Moves the ad container with the view. With a new view and a container, the container is
        // added to the new root unless it already has a parent; otherwise it is removed from the
        // old view's root.
        if (adLoader.get() != null) {
            ViewGroup adViewGroup = adLoader.get().getAdContainer();
            if (playerView != null && adViewGroup != null) {
                if (adViewGroup.getParent() == null) {
                    playerView.getRootView().addView(adViewGroup);
                }
            } else {
                if (this.playerView != null) {
                    this.playerView.getRootView().removeView(adViewGroup);
                }
            }
        }
        this.playerView = playerView;
    }

    /**
     * @return the current player view or {@code null} if it is not set
     */
    public IPlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Sets a custom callback implementation for handling audio focus. The callback will be used to
     * notify a client of any changes to audio focus.
     * <p>
     * Make sure to call this method before calling {@link #open(PlayerConfig)}
     *
     * @param callback The callback implementation to be used.
     */
    public void setAudioFocusCallback(AudioFocusCallback callback) {
        // Read when the audio focus proxy is created in onRenderers, so it must be set before open
        // to take effect.
        this.audioFocusCallback = callback;
    }

    /**
     * Moves current {@link PlayerListeners} listeners to the new {@link PlayerController}
     * @param newController the controller to move the listeners to
     */
    public void movePlayerListeners(PlayerController newController) {
        // Moves each listener kind iterated below to the other controller, then clears this
        // controller's listeners. Kinds not iterated, such as timeline, period, event stream and
        // audio renderer listeners, are not carried over.
        if (newController != null) {
            final PlayerListeners oldListeners = getPlayerListeners();
            final PlayerListeners newListeners = newController.getPlayerListeners();

            for (final PlayerListener listener : oldListeners.getPlayerListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final StreamingEventListener listener : oldListeners.getStreamingEventListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final DrmEventListener listener : oldListeners.getDrmEventListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final MetadataListener listener : oldListeners.getMetadataListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final PlayerControllerListener listener : oldListeners.getPlayerControllerListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final AdInterface.Listener listener : oldListeners.getAdsListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final TrackSelectionListener listener : oldListeners.getTrackSelectionListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final FormatChangeListener listener : oldListeners.getFormatChangeListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final LoadControlListener listener : oldListeners.getLoadControlListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final TransferListener listener : oldListeners.getTransferListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final VideoRendererListener listener : oldListeners.getVideoRendererListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final CatchupListener listener : oldListeners.getCatchupListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final HttpListener listener : oldListeners.getHttpListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }

            oldListeners.clear();
        }
    }

    ///////////////////////////// Player events //////////////////////////////

    @SuppressWarnings("unused")
    void videoFormatChange(Format format, int trigger, long positionMs) {
        // Tells the selector which format is actually rendered, updates the model's current
        // quality from it and fires a change with the matching quality, which is null when no
        // quality matches.
        Log.d("PlayerController", "Video format change triggered: " + SdkConsts.selectionReasonToString(trigger) + ". New format:" + format.codecs + " " + format.width + "x" + format.height + " " + format.bitrate + ", at mediaTimeMs = " + positionMs);
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null) {
            trackSelector.onDownstreamVideoFormatChanged(format);
        }
        VideoTrackQuality track = playerModel.setVideoFormat(format);
        playerListeners.fireVideoFormatChanged(format, trigger, positionMs, track);
    }

    @SuppressWarnings("unused")
    void audioFormatChange(Format format, int trigger, long positionMs) {
        Log.i("PlayerController", "Audio format changed triggered: " + SdkConsts.selectionReasonToString(trigger) + " New format:" + format.codecs + " Language: " + format.language + " Bitrate:" + format.bitrate);
        playerListeners.fireAudioFormatChanged(format, trigger, positionMs);
    }

    @SuppressWarnings("unused")
    void subtitleFormatChange(final Format format, final int trigger, final long positionMs) {
        Log.i("PlayerController", "Subtitle format changed triggered: " + SdkConsts.selectionReasonToString(trigger) + " Language: " + format.language);
        playerListeners.fireSubtitleFormatChanged(format, trigger, positionMs);
    }

    void onDisplayInfoChanged(DisplayInfo displayInfo) {
        Log.i("PlayerController", "Display information changed: " + displayInfo.toString());
        // When the display is not permitted, state is saved once, the view hidden, playback paused
        // and an error raised, fatal if the SDK asks for it. When it is permitted again, the view
        // is shown and playback reopened from the saved state, which is cleared only if open does
        // not throw.
        PlayerConfig currentPlayState = originalPlayerConfig.get();

        final boolean secondaryAllowed = DisplayHelper.secondaryDisplayAllowed(displayInfo, getSecondaryDisplay(),
                currentPlayState != null ? currentPlayState.drmConfiguration : null);

        if (!secondaryAllowed) {
            Log.w("PlayerController", "Secondary display not permitted");

            // Capture playback status & pause playback
            if (secondaryDisplayPlayerConfig == null) {
                Log.d("PlayerController", "Saving secondary display state");
                secondaryDisplayPlayerConfig = new Bundle();
                saveState(secondaryDisplayPlayerConfig);
            }

            if (playerView != null) {
                playerView.setVisible(false);
            }

            pause();
            playerListeners.fireDisplayChanged(displayInfo, false);

            if (PlayerSDK.FATAL_ERROR_ON_SECONDARY_DISPLAY_NOT_ALLOWED) {
                onFatalPlayerException(new BranovexPlayerException(2,
                        17, "Secondary display not permitted"));
            } else {
                playerListeners.fireError(new BranovexPlayerException(1,
                        17, "Secondary display not permitted"));
            }

        } else {
            playerListeners.fireDisplayChanged(displayInfo, true);
            if (playerView != null) {
                playerView.setVisible(true);
            }

            // Try to resume playback, if secondary display is permitted again
            if (secondaryDisplayPlayerConfig != null) {
                try {
                    Log.i("PlayerController", "Display state changed, resuming playback");
                    open(secondaryDisplayPlayerConfig);
                    secondaryDisplayPlayerConfig = null;
                } catch (Exception e) {
                    Log.e("PlayerController", "Error while resuming playback: " + e.getMessage(), e);
                }
            }
        }
    }

    ///////////////////////// Fetch License /////////////////////////////

    void fetchLicenses(DrmInitData sessionKeyInfo, DrmInitData licenseKeyInfo) throws BranovexPlayerException {
        // Needs at least one init data and one manager. Managers load in list order and the first
        // failure stops the rest, with provisioning failures given their own error code.
        if (sessionKeyInfo == null && licenseKeyInfo == null) {
            throw new BranovexPlayerException(2, 19, "No DRM init data found!", null);
        }
        if (drmLicenseManagers.isEmpty()){
            throw new BranovexPlayerException(2, 19, "No DRM license managers found!", null);
        }
        else {
            for (DrmLicenseManager<FrameworkMediaCrypto> entry : drmLicenseManagers) {
                try {
                    entry.load(sessionKeyInfo, licenseKeyInfo);
                } catch (ProvisioningManager.ProvisionException e) {
                    throw new BranovexPlayerException(2, 32, "Error during provisioning: " + e.getMessage(), e);
                } catch (Exception e) {
                    throw new BranovexPlayerException(2, 19, "Error while fetching licenses: " + e.getMessage(), e);
                }
            }
        }
    }

    void removeLicense() throws BranovexPlayerException{
        // Managers remove their licenses in list order; the first failure stops the rest.
        if (drmLicenseManagers.isEmpty()) {
            throw new BranovexPlayerException(2, 19, "No DRM license managers found!", null);
        }
        else {
            for (DrmLicenseManager<FrameworkMediaCrypto> entry : drmLicenseManagers) {
                try {
                    entry.remove();
                } catch (Exception e) {
                    throw new BranovexPlayerException(2, 19, "Error while removing licenses: " + e.getMessage(), e);
                }
            }
        }
    }

    void updateHdcpLevel(String newHdcpLevel) {
        // Logs the change and records the level that the next crypto error compares against.
        Log.d("PlayerController", "HDCP updated from " + (lastHdcpLevel == null ? "Undefined" : lastHdcpLevel) + " to " + (newHdcpLevel != null ? newHdcpLevel : "Undefined"));
        this.lastHdcpLevel = newHdcpLevel;
    }

    ////////////////////// Sideloaded subtitles //////////

    /**
     * Loads sideloaded subtitles from player config.
     */
    private void loadSideloadedSubtitles(PlayerConfig playerConfig) {
        // Adds subtitle entries from the config's sideloaded tracks and from the download
        // information of the content URL to the current model; other sideloaded types are ignored.
        for (SideloadedTrack sideloadedTrack : playerConfig.sideloadedTracks) {
            if (sideloadedTrack.trackType == SideloadedTrack.Type.SUBTITLE) {
                addSubtitleTrack(sideloadedTrack.url, sideloadedTrack.mimeType, sideloadedTrack.language, sideloadedTrack.label);
            }
        }

        DownloadInfo downloadInfo = DownloadInfo.load(playerConfig.contentUrl);
        List<Track> sideloadedTracks = downloadInfo.getSideloadedTracks();
        if (sideloadedTracks != null) {
            for (Track sideloadedTrack : sideloadedTracks) {
                if (sideloadedTrack instanceof SubtitleTrack) {
                    addSubtitleTrack((SubtitleTrack) sideloadedTrack);
                }
            }
        }
    }

    /**
     * Constructs a media source to render the sideloaded subtitles.
     */
    private List<MediaSource> getSideloadedSubtitleMediaSources(List<SubtitleTrack> tracks) {
        // One single-sample source per track, loaded through a modifier factory of event type 1,
        // with the URL and name attached as metadata to the text format and no known duration.
        List<MediaSource> sources = new ArrayList<>();
        for (SubtitleTrack track : tracks) {
            Format format = Format.createTextSampleFormat(track.getId(), track.getMimeType(), null,
                    Format.NO_VALUE, 0, track.getLanguage(), Format.NO_VALUE, null)
                .copyWithMetadata(new Metadata(new TextTrackMetadata(track.getUrl(), track.getName())));

            MediaSource sideloadedSubMediaSource = new SingleSampleMediaSource(Uri.parse(track.getUrl()), getModifierDataSourceFactory(1), format, C.TIME_UNSET);
            sources.add(sideloadedSubMediaSource);
        }
        return sources;
    }

    /**
     * Saves sideloaded tracks to the bundle.
     */
    private void saveSideloadedSubtitleTracks(Bundle bundle, List<SubtitleTrack> tracks) {
        // With no tracks the bundle is left untouched. Otherwise subtitle entries already in the
        // bundle's list are replaced by the current ones, and entries of other types are kept.
        if (tracks.size() > 0) {
            ArrayList<SideloadedTrack> sideloadedTracks = bundle.getParcelableArrayList("INTENT_SIDELOADED_TRACKS_ARRAYLIST");
            if (sideloadedTracks == null) {
                sideloadedTracks = new ArrayList<>();
            } else {
                // Remove previously loaded subtitle entries
                Iterator it = sideloadedTracks.iterator();
                while (it.hasNext()) {
                    SideloadedTrack t = (SideloadedTrack) it.next();
                    if (t.trackType == SideloadedTrack.Type.SUBTITLE) {
                        it.remove();
                    }
                }
            }

            // Now add any subtitles that the user currently has loaded
            for (SubtitleTrack subTrack : tracks) {
                SideloadedTrack sideloadedTrack = new SideloadedTrack.SubtitleBuilder()
                    .url(subTrack.getUrl())
                    .mimeType(subTrack.getMimeType())
                    .language(subTrack.getLanguage())
                    .label(subTrack.getName())
                    .get();
                sideloadedTracks.add(sideloadedTrack);
            }

            // Save back to our bundle
            bundle.putParcelableArrayList("INTENT_SIDELOADED_TRACKS_ARRAYLIST", sideloadedTracks);
        }
    }

    //////////////// Player preparation /////////////////

    /**
     * A helper for constructing a media source based on the provided configuration. This method
     * provides a way to test different player configurations without launching actual playback.
     *
     * @param playerConfig The player configuration to construct a media source for.
     * @return the constructed media source
     */
    public MediaSource createContentMediaSource(final PlayerConfig playerConfig, boolean isMidroll, PlayerPlugin playerPlugin) {
        // Applies the controller's live and network configuration to the given config before
        // building, so the result matches what playback would use.
        PlayerConfig updated = resolvePlayerConfig(playerConfig).get();
        return createContentMediaSourceInternal(updated, isMidroll, playerPlugin);
    }

    protected PlayerConfig.Builder resolvePlayerConfig(PlayerConfig playerConfig) {
        // Subclasses may extend the builder before the source is built.
        return new PlayerConfig.Builder(playerConfig)
            .liveConfiguration(getLiveConfiguration())
            .networkConfiguration(getNetworkConfiguration());
    }

    protected MediaSource createContentMediaSourceInternal(PlayerConfig playerConfig, boolean isMidroll, PlayerPlugin playerPlugin) {
        // The plugin builds the base source. Sideloaded subtitles are merged in with the content
        // at index 0, a clipping wrapper is added when either bound is set, and the ad loader is
        // offered the result.
        MediaSource contentMediaSource = playerPlugin.createMediaSource(playerConfig, isMidroll, this);

        List<SubtitleTrack> sideloadedSubtitlesList = playerModel.getSideloadedSubtitleTracks();

        // Merge sideloaded subtitle tracks, if any.
        List<MediaSource> sideloadedSubtitleMediaSources = getSideloadedSubtitleMediaSources(sideloadedSubtitlesList);
        if (!sideloadedSubtitleMediaSources.isEmpty()) {
            sideloadedSubtitleMediaSources.add(0, contentMediaSource);
            contentMediaSource = new MergingMediaSource(sideloadedSubtitleMediaSources.toArray(new MediaSource[sideloadedSubtitleMediaSources.size()]));
        }

        // Create a clipping media source if requested
        if (playerConfig.clippingStartUs != C.TIME_UNSET || playerConfig.clippingEndUs != C.TIME_UNSET) {
            // An unset start becomes 0 and an unset end the end of source. Example: only an end of
            // 60 s clips from 0 to 60,000,000 us.
            long startUs = playerConfig.clippingStartUs == C.TIME_UNSET ? 0 : playerConfig.clippingStartUs;
            long endUs = playerConfig.clippingEndUs == C.TIME_UNSET ? C.TIME_END_OF_SOURCE : playerConfig.clippingEndUs;
            Log.d("PlayerController", "Applying ClippingMediaSource, from " + startUs + " until " + endUs);
            contentMediaSource = new ClippingMediaSource(contentMediaSource, startUs, endUs);
        }

        // Hand the media source to the ad loader, if one is set.
        if (adLoader.get() != null) {
            adLoader.get().maybeWrapMediaSource(contentMediaSource, playerConfig);
        }

        return contentMediaSource;
    }

    private AdLoader createAdLoader(AdRequest request) {
        // With HLS interstitials enabled, interstitial providers are asked first with no request.
        // Otherwise, or if none answers, the first provider that returns a loader for the request
        // wins; null means no provider can serve it.
        if (PlayerSDK.EXPERIMENTAL.enableHlsInterstitials) {
            for (AdProvider provider : Adverts.getProviders()) {
                if (provider instanceof HlsInterstitialPlugin) {
                    AdLoader adLoader = provider.createAdLoader(null);
                    if (adLoader != null) {
                        return adLoader;
                    }
                }
            }
        }
        for (int i = 0; i < Adverts.getProviders().size(); i++) {
            AdLoader loader = Adverts.getProviders().get(i).createAdLoader(request);
            if (loader != null) {
                return loader;
            }
        }
        return null;
    }

    protected PlayerPlugin getPlayerPlugin(PlayerConfig playbackState) {
        // The first registered plugin that supports the content type and DRM configuration wins.
        for (PlayerPlugin p : PlayerSDK.getPlayerPlugins()) {
            if (p.isFormatSupported(playbackState.contentType, playbackState.drmConfiguration)) {
                return p;
            }
        }
        return null;
    }

    protected void preparePlayer(ExtraParameters extraParams) {
        // Called with the open permit held; every branch gives it back before starting the
        // background load or raising a fatal error.
        PlayerConfig playerConfig = originalPlayerConfig.get();
        if (playerConfig == null) {
            openReleaseLock.release();
            Log.w("PlayerController", "No playback state available, unable to prepare player!");
            return;
        }
        Log.d("PlayerController", "Initializing player backend for: " + playerConfig.contentUrl);
        Log.d("PlayerController", "" + getBufferConfiguration());
        LiveConfiguration liveConfiguration = getLiveConfiguration();
        // Marks the latency seek for later; it runs once license keys are loaded or a period is
        // prepared without encrypted video.
        if (liveConfiguration.preferLatencyOverBufferSafety) {
            latencySeekPending = true;
        }
        Log.d("PlayerController", "" + liveConfiguration);

        PlayerPlugin playerPlugin = getPlayerPlugin(playerConfig);
        if (playerPlugin != null) {
            // Type 0 starts analytics now; type 1 waits for play.
            if (analyticsSessionType == 0) {
                maybeStartAnalyticsSessions();
            }
            openReleaseLock.release();
            loader = new AsyncPlayerLoader(playerPlugin, extraParams);
            loader.execute();
        } else {
            openReleaseLock.release();
            onFatalPlayerException(new BranovexPlayerException(2, 11, "No playback plugin is found", null));
        }

        // Seek closer to the live edge once the license keys are available
        drmEventListener = new DrmEventListener() {
            @Override
            public void onLicenseKeysLoaded() {
                // Cleared before seeking, so the seek happens at most once even if keys load
                // again.
                if (getLiveConfiguration().preferLatencyOverBufferSafety && latencySeekPending) {
                    latencySeekPending = false;
                    seekToImproveLatency();
                }
            }

            @Override
            public void onLicenseKeysChanged() {
                Log.d("PlayerController", "License Keys Loaded Changed Now");
            }

            @Override
            public void onLicenseLoadError(int type, int code, DownloadException exception) {
                Log.d("PlayerController", "License Keys Load Error");
            }
        };
        addDrmEventListener(drmEventListener);
    }

    /**
     * Seeks forward in a live stream to reduce the distance to the live edge, keeping
     * the minimum playback start buffer.
     */
    private void seekToImproveLatency() {
        // Moves forward by the smaller of two distances, minus the minimum start buffer: the room
        // up to one segment, less the availability time offset, before the live edge, and the room
        // up to the configured latency behind the edge. Example: edge 100 s, position 60 s,
        // segment 4 s, offset 0, latency 10 s, start buffer 2 s gives window 36 s, latency point
        // 30 s and a seek of +28 s. Nothing happens without a known edge or at position 0.
        if (isLive()) {
            long liveEdgeUs = getLiveEdgeUs(false);
            long positionUs = getPositionInPeriod();
            if (positionUs != 0 && liveEdgeUs != C.TIME_UNSET) {
                long segmentDurationUs = DashUtils.getSegmentDurationTimeUs(player.get());
                long availabilityTimeOffsetUs = DashUtils.getAvailabilityTimeOffset(player.get());
                long seekWindowUs = (segmentDurationUs != -1
                        ? liveEdgeUs - (segmentDurationUs - availabilityTimeOffsetUs)
                        : liveEdgeUs) - positionUs;
                long maxForwardUs = seekWindowUs > 0 ? seekWindowUs : 0;
                long latencySeekPointUs = liveEdgeUs - positionUs - getLiveEdgeLatency() * 1000L;
                long seekOffsetUs = (latencySeekPointUs > 0 ? Math.min(maxForwardUs, latencySeekPointUs) : maxForwardUs)
                        - getBufferConfiguration().minPlaybackStartMs * 1000L;
                Log.d("PlayerController", "Seeking " + seekOffsetUs + " us Forward Seek Offset Window = " + seekWindowUs + " LatencySeekPoint = " + latencySeekPointUs);
                Log.d("PlayerController", "Segment Duration = " + DashUtils.getSegmentDurationTimeUs(player.get()) + " ATO = " + DashUtils.getAvailabilityTimeOffset(player.get()));
                if (seekOffsetUs > 0) {
                    // Posted to the main handler and applied relative to the position at that
                    // moment, without an analytics seek.
                    callAsyncSetPosition(seekOffsetUs);
                }
            }
        }
    }

    private void maybeStartAnalyticsSessions() {
        // Starts sessions only when both metadata and a session exist; a session without metadata
        // is logged and recorded in the crash log instead.
        AnalyticsMetaData analyticsMetaData = getAnalyticsMetaData();
        AnalyticsSession session = analyticsSession.get();
        if (analyticsMetaData != null && session != null) {
            session.start(this, analyticsMetaData);
        } else if (session != null) {
            Log.w("PlayerController", "Analytics plugin registered, but not meta-data specified! Unable to initialize Analytics session!");
            Crashlog.log("PlayerController", "Analytics plugin registered, but not meta-data specified! Unable to initialize Analytics session!");
        }
    }

    /**
     * Ignores repeats and disallowed transitions. The request hook runs while playerState still
     * holds the old value; then the state is set, seeking is cleared unless entering Buffering,
     * and the completion hook fires listeners.
     */
    private void maybeChangePlayerState(State newState) {

        State oldState = playerState;

        if (oldState != newState) {

            if (isValidPlayerStateTransition(oldState, newState)) {

                onPlayerStateChangeRequested(this.playerState, newState);

                Log.d("PlayerController", "Playback state changed. Last: " + this.playerState + " New: " + newState);
                this.playerState = newState;
                // Example: a seek while Playing enters Buffering with seeking still true, and the
                // later move to Playing clears it.
                seeking = seeking && newState == State.Buffering;
                onPlayerStateChangeCompleted(newState);

            } else {

                Log.w("PlayerController", "Invalid playback state transition. Last: " + this.playerState + " New: " + newState);
            }
        }
    }

    /**
     * Idle only leads to Preparing, and every other state may return to Idle. Preparing cannot go
     * straight to Playing; it must pass through Buffering or Pausing. Finished may go to
     * Buffering, Pausing or Playing but not back to Preparing.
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

    /**
     * Side effects before the state changes: view data is registered on the first move from
     * Buffering to Playing or Pausing, positions are reported, a pending analytics seek ends on
     * reaching Playing or Pausing, Finished clears the reported period, and HDMI recovery ends
     * once Pausing or Playing is reached.
     */
    private void onPlayerStateChangeRequested(State oldState, State newState) {

        // Check if we transition into a playing state and report view data
        if (oldState == State.Buffering && (newState == State.Playing || newState == State.Pausing) && !isViewDataReported) {

            PlayerConfig config = originalPlayerConfig.get();

            if (config != null) {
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
            this.analyticsSeekRequested = false;
            session.seekEnd();
        }

        // Reset the current period once playback has finished
        if (newState == State.Finished && !playerListeners.getTimelineListeners().isEmpty()) {
            currentPeriodIndex = C.INDEX_UNSET;
            playerListeners.firePeriodChanged((com.google.android.exoplayer2.Timeline.Period) null);
            playerListeners.firePeriodChanged((com.branovex.android.player.models.Timeline.Period) null);
        }

        if (this.recoveringHdmi) {

            // Recovering HDMI is finished once we are pausing or playing again
            this.recoveringHdmi = !(newState == State.Pausing || newState == State.Playing);
        }

    }

    /**
     * Listeners hear the new state before looping may seek back to the start.
     */
    private void onPlayerStateChangeCompleted(State newState) {

        this.playerListeners.fireStateChanged(newState);

        checkLoopingAfterStateChange(newState);

        // Update the system state which might be used for automatic crash reports
        Crashlog.set("CL-Playback-State", newState.toString());
    }


    /**
     * No content positions are reported while an ad is active. Playing reports now and schedules
     * the next report; Pausing and Finished report once. The scheduled action calls back here and
     * stops rescheduling once the state is no longer Playing.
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

    /**
     * With looping enabled, reaching Finished seeks to 0 in the SDK seek mode without reporting a
     * seek to analytics.
     */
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

        // READY splits into Playing or Pausing by play-when-ready; unknown values are logged and
        // read as Idle.
        switch (state) {

            case ExoPlayer.STATE_BUFFERING:
                return State.Buffering;

            case ExoPlayer.STATE_IDLE:
                return State.Idle;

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
        // A discontinuity with reason 0 always notifies, even for the same period; other reasons
        // notify only on a real period change. Both period forms are fired only when a timeline or
        // period listener exists and both timelines are non-empty.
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
        // Listeners hear only real changes, so repeated calls with the same speed stay silent.
        if (this.playbackSpeed != speed) {
            Log.d("PlayerController", "Setting playback speed: " + speed);
            this.playbackSpeed = speed;
            this.playerListeners.fireSpeedChanged(speed);
        }
    }


    /**
     * Without an open config only the speed is set; with one, the config's ad speed-up and
     * restore-speed flags are passed along.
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
            // Enabling clears every disabled renderer index, then the remembered track is
            // forgotten.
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

        // License acquisition errors of this type end playback with the original cause attached.
        onFatalPlayerException(ex);
    }


    /**
     * The timeline manager always sees the new timeline. With a player and a non-empty timeline,
     * reasons 0 and 2 refresh the period index, DASH thumbnails and timeline and period events;
     * every reason then reports duration and seek range and tells catch-up that the manifest
     * changed.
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
                    // Thumbnail tracks found in the DASH manifest are added to the current model.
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
            // Negative durations, including unknown ones, are not reported; the seek range is
            // reported regardless.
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


        // Starts from the playback error's own cause; a DRM manager's error, if any, replaces it
        // in the loop below.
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

            // Crypto errors also carry the failing renderer's track type, so audio and video get
            // different messages and codes.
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

            // Expiry reported only through the message text is matched literally.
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

        // Reached for a null cause or any cause no check above handled; the whole playback error
        // becomes the cause.
        onFatalPlayerException(
            new BranovexPlayerException(
                2,
                11,
                "An error occurred during playback",
                error));
    }

    /**
     * Analytics and the ad loader always see the raw state first. After an ad ends, the content is
     * sought to its end once and controller states are frozen until the player reports ended or
     * idle. Example: an ad reports ENDED and waiting starts; the next non-ad callback seeks to one
     * millisecond before the content end, and states resume on ENDED.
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
                    // One millisecond before the content duration.
                    player.seekTo(player.getContentDuration() - 1); // seek to end
                    seekToEndRequested = true;
                }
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

    /**
     * Period change detection runs before the ad loader hears about the discontinuity.
     */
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
     * For each prepared period, pushes its DRM configuration to every session manager, prefetches
     * licenses for selected encrypted audio and video when the SDK forces it, and runs a pending
     * latency seek unless encrypted video is selected; in that case the keys-loaded listener runs
     * it later.
     */
    protected void onPeriodPreparedInternal(MediaPeriod mediaPeriod, TrackSelectionArray trackGroups) {

        // Update the Drm configuration when a dynamic period preparation took place
        DrmConfiguration newConfig = null;

        // Subclasses choose the config per period through getPlayerConfigInternal; by default it
        // is the open config.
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

        if (PlayerSDK.FORCE_DRM_LICENSE_PREFETCH) {
            // Acquire licence for selected tracks (multi period support)
            for (int i = 0; i < trackGroups.length; i++) {
                TrackSelection trackSelection = trackGroups.get(i);
                if (trackSelection != null) {
                    Format selectedFormat = trackSelection.getSelectedFormat();
                    if (selectedFormat != null && selectedFormat.drmInitData != null) {

                        TrackRendererPlugin.Type trackType = null;

                        // The manager is chosen by MIME type; formats that are neither audio nor
                        // video are skipped.
                        if (MimeTypes.isAudio(selectedFormat.sampleMimeType)) {
                            trackType = TrackRendererPlugin.Type.Audio;
                        } else if (MimeTypes.isVideo(selectedFormat.sampleMimeType)) {
                            trackType = TrackRendererPlugin.Type.Video;
                        }

                        if (trackType != null) {
                            DrmLicenseManager<FrameworkMediaCrypto> iDrmLicenseManager = getDrmSessionManager(trackType);
                            if (iDrmLicenseManager != null && iDrmLicenseManager.canAcquireSession(selectedFormat.drmInitData)) {
                                // Fetched on the current thread's looper with the period's DRM
                                // configuration, which may be null.
                                iDrmLicenseManager.fetchLicence(Looper.myLooper(), selectedFormat, newConfig, true);
                            }
                        }
                    }
                }
            }
        }

        LiveConfiguration iLiveConfiguration = getLiveConfiguration();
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

            this.latencySeekPending = false;
            this.seekToImproveLatency();
        }

    }

    protected PlayerConfig getPlayerConfigInternal(MediaPeriod mediaPeriod) {
        return this.originalPlayerConfig.get();
    }

    /**
     * Unknown when the error carries no renderer format or MIME type; otherwise derived from the
     * MIME type.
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

    /**
     * Manifest parse errors end playback with their own code.
     */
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
     * Looks at the session error's cause: expired keys and provisioning failures get their own
     * codes, a media DRM failure may be handled by DRM fallback, and anything else ends playback
     * as a license acquisition error.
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
            // true means the fallback already reopened playback.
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

    /**
     * Falling behind the live window ends playback with its own code.
     */
    private void onPlayerException(BehindLiveWindowException e, Throwable cause) {

        onFatalPlayerException(
            new BranovexPlayerException(
                2,
                22, "Playback position behind live window",
                e.getCause(),
                null));
    }

    /**
     * During an ad, playback skips to the default position and the failure is reported as a
     * non-fatal ad error. For content, unknown hosts and socket timeouts get their own fatal
     * codes, and other failures become download errors.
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

    private synchronized void onPlayerException(final MediaCodec.CryptoException cause, Throwable originalCause, int type) {
        // Synchronized with HDMI state updates. When HDMI recovery applies, state is saved, the
        // recovery flags set, a non-fatal output error raised and the player released through
        // releaseInternal only, so the saved bundle and flags survive for setHdmiState to reopen.
        // If saving fails or recovery does not apply, playback ends with an audio or video
        // decryption error.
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
                boolean saveResult = saveState(openBundleOnHdmiConnected);
                if (saveResult) {
                    waitingForHdmiToConnect = true;
                    recoveringHdmi = true;
                    playerListeners.fireError(createOutputNotAllowedException(cause));
                    releaseInternal();
                    return;
                } else {
                    // nothing was saved, so drop the bundle
                    openBundleOnHdmiConnected = null;
                }
                // The new level is recorded only when no recovery started, so the next error
                // compares against it.
                updateHdcpLevel(hdcpLevel);
            }
        }

        String errorMsg = "Error decrypting video data";
        int fatalErrorType = 6;
        // Audio gets its own message and code; every other track type is reported as video.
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

    /**
     * Non-fatal HDCP error used for blocked output and HDMI recovery.
     */
    private BranovexPlayerException createOutputNotAllowedException(Throwable cause) {
        return new BranovexPlayerException(
                1,
                35,
                "HDCP Connection Error",
                cause
        );
    }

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


    /**
     * The increment is added to the position read when the posted task runs, with exact seeking
     * and no analytics seek.
     */
    private void callAsyncSetPosition(final long positionUsInc) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setPosition(getPosition() + positionUsInc, false, 0);
            }
        });

    }

    /**
     * Returns true after reopening with another DRM system, false to let the caller end playback.
     * It needs fallback enabled, an open config of the expected DRM configuration type, and either
     * a best-available request or an earlier failure. The resolved video DRM joins failedDrms, the
     * best remaining system is chosen, the configuration provider may replace the DRM
     * configuration, and the controller is released and reopened. Example: best-available resolves
     * to A, which fails; with A excluded, B is chosen.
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
            // A fixed DRM choice is replaced only if an earlier fallback already happened.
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

        DrmConfiguration newDrmConfig = playerConfig.drmConfiguration;
        if (configurationProvider != null) {
            DrmConfiguration drmConfig = configurationProvider.getDrmConfiguration(playerConfig.drmConfiguration);
            if (drmConfig != null) {
                newDrmConfig = drmConfig;
            }
        }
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

    /**
     * Parsing and restarting failures with a manifest URL go to the external source selector
     * together with the current snapshot; a returned config is adjusted with current settings and
     * playback restarts. Otherwise, or when the selector returns null, playback ends with the
     * exception's message.
     */
    private void onPlayerException(ManifestFallbackException cause, Throwable originalCause) {
        // try to recover if parsing or restarting the playback
        PlayerConfig newConfig;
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

    /**
     * A missing DASH period always ends playback.
     */
    private void onPlayerException(DashPeriodNotFoundException cause, Throwable originalCause) {
        onFatalPlayerException(BranovexPlayerException.createFatal(cause));
    }

    /**
     * Re-posts itself to the main thread when called elsewhere. Listeners get the fatal event
     * before release and the error after it, so the error is fired on a released controller.
     */
    void onFatalPlayerException(final BranovexPlayerException cause) {
        if (mainHandler.getLooper() != Looper.myLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFatalPlayerException(cause);
                }
            });
            return;
        }

        playerListeners.fireFatalErrorOccurred(cause);
        release();
        playerListeners.fireError(cause);

    }


    /**
     * Returns the DRM configuration to use for the given player configuration.
     */
    protected DrmConfiguration onCreateRendererContainers(PlayerConfig playerConfig) {
        // Subclasses may return a different DRM configuration for renderer creation.
        return playerConfig.drmConfiguration;
    }

    /**
     * Carries the current position, volume, a manual video quality and the selected audio and
     * subtitle languages into the fallback config; returns the config unchanged when nothing is
     * open.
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


    /**
     * Sends a message of type 10000 to each renderer and blocks until each one is delivered; an
     * interruption is logged and the next renderer is tried. Returns false without a player or
     * renderers.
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

    protected AudioMismatchListener getAudioMismatchListener() {
        return audioMismatchListener;
    }

    /**
     * Passed to ViewLoader.register; subclasses override it.
     */
    protected int getControllerRegisterViewType() {
        return 1;
    }

    /**
     * Subclasses may override the count.
     */
    int requiredConcurrentSessions() {
        return 1;
    }

    /**
     * Forwards ExoPlayer callbacks to the controller's protected *Internal methods so subclasses
     * can change the handling; track, loading, repeat and shuffle callbacks are ignored.
     */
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

    /**
     * Tracks the ad currently playing and reports its events to analytics and listeners. A
     * non-null ad suspends content position reporting and drives periodic ad position reports;
     * completion restores content reporting.
     */
    private final class AdHelper {
        private Ad ad;
        /**
         * -1 means no position has been reported yet for the current ad.
         */
        private long lastPositionMs = -1;
        private boolean adWillStartReported = false;

        private final Runnable updateProgressAction = new Runnable() {
            @Override
            public void run() {
                maybeReportAdsPosition();
            }
        };

        /**
         * For stream type 1 the player's position is used while it plays an ad; for stream type 0
         * the position is taken relative to the ad's start when known. Reports only on change and
         * keeps polling while a position is known. Example: type 0, ad at 30,000 ms, player at
         * 34,500 ms reports 4,500.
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
            // Reported once per ad until adCompleted resets the flag.
            if (!adWillStartReported) {
                adWillStartReported = true;

                AnalyticsSession analyticsSession = PlayerController.this.analyticsSession.get();
                if (analyticsSession != null) {
                    analyticsSession.adWillStart(ad);
                }
                playerListeners.fireOnAdWillStart(ad);
            }
        }

        /**
         * Ignored while another ad is active. A null ad fires nothing. Otherwise analytics and
         * listeners are told and polling starts at once.
         */
        private void adStarted(Ad ad) {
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

        /**
         * Stops polling, sends a last position, clears the ad, fires completion and, unless the
         * ad's position was 2, resumes content position reporting.
         */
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
                    maybeReportAdsPosition();
                    ad = null;
                    adWillStartReported = false;
                }
                lastPositionMs = -1;
                playerListeners.fireOnAdCompleted();
                if (!postroll) {
                    maybeReportContentPosition(getPlayerState());
                }
            }
        }

        /**
         * Reported whether or not an ad is active.
         */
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

        /**
         * Replaces the current ad even when it differs, with only a warning, and works even if no
         * ad was active; polling is not restarted.
         */
        public void adResumed(Ad ad) {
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

    /**
     * Public ad interface: events are delegated to AdHelper, listeners go through PlayerListeners,
     * and isPlaying needs both a loader and a player currently in an ad.
     */
    private final class AdInterfaceImpl implements AdInterface {
        AdApiProxy adApiProxy = new AdApiProxy();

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
            return adLoader.get() != null && player != null && player.isPlayingAd();
        }

        @Override
        public long getPosition() {
            ExoPlayer player = PlayerController.this.player.get();
            if (player != null && player.isPlayingAd()) {
                // Ad position in microseconds, clamped at 0; 0 outside ads.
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
            // A null request throws; during an ad or without a loader the request is logged and
            // dropped.
            Assertions.checkNotNull(adRequest, "Cannot schedule a null adRequest");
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

        /**
         * Stable object handed out by getAdApi; its delegate follows the current loader, and calls
         * are dropped while there is none.
         */
        private final class AdApiProxy implements AdApi {
            private AdApi delegate;

            void setDelegate(AdApi delegate) {
                this.delegate = delegate;
            }

            @Override
            public void skipAd() {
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


    /**
     * Waits for SDK initialization and DRM support detection in the background, then on the main
     * thread reacquires the open permit, checks for a release in between, builds renderer
     * containers, registers a media router callback if needed, moves to Preparing and hands over
     * to onRenderers.
     */
    private class AsyncPlayerLoader extends AsyncTask<Void, Void, Throwable> {
        private final PlayerPlugin plugin;
        private final PlayerController.ExtraParameters extraParameters;
        /**
         * Set by releaseInternal; each stage of onPostExecute checks it before continuing.
         */
        private boolean released;

        AsyncPlayerLoader(PlayerPlugin plugin, PlayerController.ExtraParameters extraParameters) {
            this.plugin = plugin;
            this.extraParameters = extraParameters;
        }

        void release() {
            this.released = true;
        }

        /**
         * Throwables are returned instead of thrown so onPostExecute handles them on the main
         * thread.
         */
        protected Throwable doInBackground(Void... params) {
            try {
                PlayerSDK.waitForInitialization();
                if (PlayerController.this.originalPlayerConfig.get().drmConfiguration != null) {
                    DrmUtils.getSupportedDRM();
                    setDrmCrashlogInfo(PlayerController.this.originalPlayerConfig.get());
                }
                return null;
            } catch (Throwable error) {
                return error;
            }
        }


        protected void onPostExecute(Throwable t) {
            try {
                // Blocks until a release running elsewhere finishes.
                PlayerController.this.openReleaseLock.acquire();
            } catch (InterruptedException e) {
                PlayerController.this.onFatalPlayerException(new BranovexPlayerException(2, 0, "Exception during opening player: " + e.getMessage(), e, null));
                return;
            }
            // A release happened after preparePlayer; the permit is returned and nothing else is
            // done.
            if (this.released) {
                Log.d("PlayerController", "Stop opening released player");
                PlayerController.this.openReleaseLock.release();
            } else if (t != null) {
                PlayerController.this.openReleaseLock.release();
                PlayerController.this.onFatalPlayerException(new BranovexPlayerException(2, 8, "Error while initializing the SDK", t, null));
            } else {
                PlayerConfig playerConfig = PlayerController.this.originalPlayerConfig.get();
                if (playerConfig == null) {
                    PlayerController.this.openReleaseLock.release();
                    PlayerController.this.onFatalPlayerException(new BranovexPlayerException(2, 8, "No PlayerConfig available, unable to start playback", null, null));
                    return;
                }

                List<TrackRendererPlugin.TrackRendererContainer> rendererContainers;
                try {
                    // Renderer creation uses the DRM configuration chosen by
                    // onCreateRendererContainers.
                    rendererContainers = plugin.createRendererContainers(PlayerController.this, PlayerController.this.onCreateRendererContainers(playerConfig));
                } catch (BranovexPlayerException e) {
                    Log.e("PlayerController", "Error while creating renderers: " + e.getMessage());
                    PlayerController.this.openReleaseLock.release();
                    PlayerController.this.onFatalPlayerException(e);
                    return;
                }

                DisplayHelper.MediaRouterCallback displayListener = null;
                // Registered only when that bit of the display setting is clear and no callback
                // exists yet. The permit is released while the callback is added, then reacquired
                // and the released flag checked again; a release in between removes the new
                // callback.
                if ((PlayerController.this.getSecondaryDisplay() & 8) != 8 && PlayerController.this.mediaRouterCallback == null) {
                    PlayerController.this.openReleaseLock.release();
                    displayListener = DisplayHelper.createCallback(PlayerController.this.getContext().getApplicationContext(), PlayerController.this);

                    try {
                        DisplayHelper.addCallback(PlayerController.this.context.getApplicationContext(), displayListener);
                    } catch (Exception e) {
                        PlayerController.this.onFatalPlayerException(new BranovexPlayerException(2, 8, "Exception trying to add MediaRouter callback: " + e.getMessage(), e, null));
                        return;
                    }

                    try {
                        PlayerController.this.openReleaseLock.acquire();
                    } catch (InterruptedException e) {
                        PlayerController.this.onFatalPlayerException(new BranovexPlayerException(2, 0, "Exception during opening player: " + e.getMessage(), e, null));
                        return;
                    }

                    if (this.released) {
                        Log.d("PlayerController", "Stop opening released player");
                        DisplayHelper.removeCallback(PlayerController.this.context.getApplicationContext(), displayListener);
                        PlayerController.this.openReleaseLock.release();
                        return;
                    }

                    PlayerController.this.mediaRouterCallback = displayListener;
                }

                // Preparing is valid only from Idle; onRenderers then releases the permit.
                PlayerController.this.maybeChangePlayerState(State.Preparing);
                PlayerController.this.onRenderers(this.plugin, this.extraParameters, rendererContainers);
            }
        }
    }

    /**
     * Adds the headers and query parameters of the PlayerConfig to content and segment requests.
     */
    private static final class BaseRequestModifier implements RequestModifier {
        private final PlayerConfig playerConfig;

        BaseRequestModifier(PlayerConfig playerConfig) {
            this.playerConfig = playerConfig;
        }

        public Request onRequest(Request request) {
            Bundle contentParameters;
            Bundle contentQueryParameters;
            // Type 0 uses the content parameters and type 1 the segment parameters; other types
            // pass through unchanged.
            if (request.type == 0) {
                contentParameters = playerConfig.contentParameters;
                contentQueryParameters = playerConfig.contentQueryParameters;
            } else if (request.type == 1) {
                contentParameters = playerConfig.segmentParameters;
                contentQueryParameters = playerConfig.segmentQueryParameters;
            } else {
                contentParameters = null;
                contentQueryParameters = null;
            }

            if (contentParameters != null) {
                Set<String> keys = contentParameters.keySet();
                for (String key : keys) {
                    // A header of the same name is overwritten, and values that are not strings
                    // read as null.
                    request.headers.put(key, contentParameters.getString(key));
                }
            }

            if (contentQueryParameters != null) {
                final Uri.Builder uri = request.getUri().buildUpon();
                Set<String> keys = contentQueryParameters.keySet();
                for (String key : keys) {
                    // Query parameters are appended, so a name already present in the URL appears
                    // twice.
                    uri.appendQueryParameter(key, contentQueryParameters.getString(key));
                }
                request.setUri(uri.build());
            }

            return request;
        }
    }

    /**
     * Plain control: play and pause set ExoPlayer's play-when-ready under the player lock, seeks
     * go straight to ExoPlayer, and speed is held at 1.
     */
    private class DefaultAPI implements ControllerAPIDelegate {

        @Override
        public void pause() {
            // The intent is recorded even without a player, so isPlayWhenReady and onRenderers
            // honour it once the player exists.
            playWhenReady = false;
            waitingForContentFinished = false;
            synchronized (player) {
                ExoPlayer exoPlayer = player.get();
                if (exoPlayer == null) {
                    return;
                }
                Log.i("PlayerController", "Pause");
                audioFocusManagerProxy.updateAudioFocus(playWhenReady, exoPlayer.getPlaybackState());
                exoPlayer.setPlayWhenReady(playWhenReady);
            }
        }

        @Override
        public void play() {
            playWhenReady = true;
            waitingForContentFinished = false;
            // A deferred analytics start happens on the first play.
            if (analyticsSessionType == 1) {
                analyticsSessionType = 0;
                maybeStartAnalyticsSessions();
            }
            synchronized (player) {
                ExoPlayer exoPlayer = player.get();
                if (exoPlayer == null) {
                    return;
                }
                Log.i("PlayerController", "Play");
                audioFocusManagerProxy.updateAudioFocus(playWhenReady, exoPlayer.getPlaybackState());
                exoPlayer.setPlayWhenReady(playWhenReady);
            }
        }

        @Override
        public void saveState(Bundle save) {

        }

        @Override
        public void attach(PlayerController playerController) {
            // Re-enables audio that trick play disabled.
            restoreTracksBeforeSpeedChange();
        }

        @Override
        public void detach(PlayerController playerController, boolean isFinalDetach) {
            // Remember the last audio track
            selectedAudioTrackBeforeSpeedChange = selectedAudioTrack;
        }

        @Override
        public void setPosition(long position) {
            ExoPlayer exoPlayer = player.get();
            if (exoPlayer != null) {
                // TIME_UNSET is passed through; other values are converted from microseconds to
                // milliseconds.
                if (position == C.TIME_UNSET) {
                    exoPlayer.seekTo(C.TIME_UNSET);
                } else {
                    exoPlayer.seekTo(C.usToMs(position));
                }
            }
        }

        @Override
        public void applyTrickPlayConfig(final TrickplayConfiguration trickplayConfiguration) {
            final ExoPlayer exoPlayer = player.get();
            if (exoPlayer != null) {
                // Always normal speed, whatever the configuration says.
                exoPlayer.setPlaybackParameters(getPlaybackParameters(1.0f));
            }
            setPlaybackSpeed(1.0f);
        }
    }


    /**
     * Shared base for trick play delegates: records the video and audio group indices in use when
     * it attaches, writes them in saveState, and toggles audio renderers. Requires an open config
     * when attached.
     */
    private abstract class TrickplayMode implements ControllerAPIDelegate {
        private int previousVideoTrackGroupIndex;
        private int previousAudioTrackGroupIndex;


        protected final DefaultAPI defaultAPI;

        TrickplayMode(ControllerAPIDelegate delegate) {
            this.defaultAPI = new DefaultAPI();
        }

        protected void setAudioEnabled(boolean enable) {
            ExtendedTrackSelector selector = trackSelector.get();
            if (selector != null) {
                setRenderersEnabled(selector, renderers, C.TRACK_TYPE_AUDIO, enable);
            }
        }

        @Override
        public void attach(PlayerController playerController) {
            // Starts from the config's indices and prefers the currently selected tracks.
            previousVideoTrackGroupIndex = originalPlayerConfig.get().videoTrackGroupIndex;
            VideoTrack selectedVideoTrack=  getVideoTrack();
            if (selectedVideoTrack!=null) {
                previousVideoTrackGroupIndex = selectedVideoTrack.getOriginalGroupIndex();
            }
            previousAudioTrackGroupIndex = originalPlayerConfig.get().audioTrackGroupIndex;
            AudioTrack selectedAudioTrack = getAudioTrack();
            if (selectedAudioTrack!=null) {
                previousAudioTrackGroupIndex = selectedAudioTrack.getOriginalGroupIndex();
            }
        }

        @Override
        public void saveState(Bundle save) {
            save.putInt("INTENT_VIDEO_TRACK_GROUP_IDX", this.previousVideoTrackGroupIndex);
            save.putInt("INTENT_AUDIO_TRACK_GROUP_IDX", this.previousAudioTrackGroupIndex);
        }

        @Override
        public void applyTrickPlayConfig(final TrickplayConfiguration trickplayConfiguration) {

        }


    }

    /**
     * Plays through the decoder at the requested speed, delegating play, pause and seek to
     * DefaultAPI. Non-positive speeds are refused and the same speed is not applied twice.
     */
    private final class DecoderMode extends TrickplayMode {
        private float appliedSpeed = 0.0f;

        DecoderMode(ControllerAPIDelegate delegate) {
            super(delegate);
        }

        @Override
        public void pause() {
            defaultAPI.pause();
        }

        @Override
        public void play() {
            defaultAPI.play();
        }

        @Override
        public void setPosition(long position) {
            defaultAPI.setPosition(position);
        }

        @Override
        public void applyTrickPlayConfig(final TrickplayConfiguration trickplayConfiguration) {
            super.applyTrickPlayConfig(trickplayConfiguration);

            float speed = trickplayConfiguration.speed;
            if (speed <= 0) {
                Log.w("PlayerController", "Cannot set a speed to " + speed);
                return;
            }
            // appliedSpeed starts at 0, so the first valid speed is always applied; when no player
            // or selector exists it stays unchanged and a later call retries.
            if (speed == appliedSpeed) {
                return;
            }
            final ExoPlayer exoPlayer = player.get();
            final ExtendedTrackSelector selector = PlayerController.this.trackSelector.get();
            if (exoPlayer != null && selector != null) {
                // Audio is muted by disabling its renderers unless the configuration keeps it, and
                // re-enabled when a later configuration keeps it again.
                if (!trickplayConfiguration.keepAudioEnabled) {
                    if (selectedAudioTrack != null) {
                        selectedAudioTrackBeforeSpeedChange = selectedAudioTrack;
                        setAudioEnabled(false);
                    }
                } else {
                    if (selectedAudioTrackBeforeSpeedChange != null) {
                        selectedAudioTrackBeforeSpeedChange = null;
                        setAudioEnabled(true);
                    }
                }

                Log.d("PlayerController", "Playback-Speed set to " + speed);
                exoPlayer.setPlaybackParameters(getPlaybackParameters(speed));
                setPlaybackSpeed(speed);
                appliedSpeed = speed;
            }
        }

        /**
         * Nothing to undo here; the next delegate's attach and configuration restore audio and
         * speed.
         */
        @Override
        public void detach(PlayerController playerController, boolean isFinalDetach) {

        }
    }

    /**
     * Emulates fast playback by keeping ExoPlayer paused and stepping through seeks. After each
     * seek settles in Pausing, the next step waits for a rendered frame or a timeout, then
     * seekRunnable advances by elapsed time times speed, at most maxSeekFps times per second.
     */
    private final class SeekMode extends TrickplayMode {

        /**
         * Whether real playback resumes when this mode detaches; play and pause set it, and
         * stepping only runs while it is true.
         */
        private boolean resumePlayback;
        /**
         * Minimum time between steps, derived from maxSeekFps.
         */
        private long minSeekPeriodNs;
        private long lastTimeNs;
        private long playerPositionMs;
        private float seekSpeed;
        /**
         * The first pause after attaching only nudges the position and starts the timer instead of
         * stepping.
         */
        private boolean firstPause;
        private StateChangedListener stateChangedListener;
        private VideoRendererListener videoRendererListener;
        private boolean renderedFirstFrame;
        private boolean pauseReceived;
        /**
         * Created on the thread that builds the delegate, so steps run on that thread's looper.
         */
        private final Handler handler = new Handler();
        private long seekModeFrameRenderedTimeoutMs;


        SeekMode(ControllerAPIDelegate delegate) {
            super(delegate);
        }

        @Override
        public void pause() {
            resumePlayback = false;
            maybeRemoveListener();
        }

        @Override
        public void play() {
            // Stepping starts directly only when no listener was active; otherwise the state
            // listener starts it on the next Pausing.
            boolean activeListener = stateChangedListener != null;
            resumePlayback = true;
            maybeAddListener();
            if (!activeListener) {
                startSeeking();
            }
        }

        @Override
        public void setPosition(long position) {
            ExoPlayer exoPlayer = player.get();
            if (exoPlayer != null) {
                if (position == C.TIME_UNSET) {
                    playerPositionMs = C.TIME_UNSET;
                } else {
                    playerPositionMs = C.usToMs(position);
                }
                // Resets the step timer so the next step measures from this seek.
                exoPlayer.seekTo(playerPositionMs);
                lastTimeNs = System.nanoTime();
            }
        }

        @Override
        public void applyTrickPlayConfig(final TrickplayConfiguration trickplayConfiguration) {
            // Playback is emulated by seeking the paused player, at most maxSeekFps times per second
            maybeAddListener();
            super.applyTrickPlayConfig(trickplayConfiguration);

            if (!trickplayConfiguration.keepAudioEnabled) {
                if (selectedAudioTrack != null) {
                    selectedAudioTrackBeforeSpeedChange = selectedAudioTrack;
                    setAudioEnabled(false);
                }
            } else {
                if (selectedAudioTrackBeforeSpeedChange != null) {
                    selectedAudioTrackBeforeSpeedChange = null;
                    setAudioEnabled(true);
                }
            }

            seekSpeed = trickplayConfiguration.speed;
            // Example: maxSeekFps 4 gives 250,000,000 ns between steps; at speed 8 a 250 ms gap
            // advances 2,000 ms.
            minSeekPeriodNs = (long) (1E9 / trickplayConfiguration.maxSeekFps);
            this.seekModeFrameRenderedTimeoutMs = trickplayConfiguration.seekModeFrameRenderedTimeoutMs;
            setPlaybackSpeed(seekSpeed);
        }

        @Override
        public void attach(PlayerController playerController) {
            super.attach(playerController);
            // Playback resumes on detach if it was playing or meant to; the real player is paused
            // so steps can start.
            resumePlayback = getPlayerState() == State.Playing || isPlayWhenReady();
            firstPause = true;
            maybeAddListener();
            defaultAPI.pause();
        }

        @Override
        public void detach(PlayerController playerController, boolean isFinalDetach) {
            maybeRemoveListener();
            // On release nothing restarts.
            if (isFinalDetach) {
                return;
            }
            if (resumePlayback) {
                this.defaultAPI.play();
                resumePlayback = false;
            }
            firstPause = true;
        }

        @Override
        public void saveState(Bundle save) {
            super.saveState(save);
            save.putBoolean("INTENT_START_PLAYING", resumePlayback);
        }

        private void maybeAddListener() {
            ExoPlayer exoPlayer = player.get();
            // Listeners are added once, only while playback is wanted and a player exists; the
            // rendering interval is lowered while stepping and raised again in
            // maybeRemoveListener.
            if (resumePlayback && stateChangedListener == null && exoPlayer != null) {
                stateChangedListener = new StateChangedListener();
                videoRendererListener = new VideoRendererListener();

                addVideoRendererListener(videoRendererListener); // Video renderer listener
                addPlayerListener(stateChangedListener); // Player state change listener

                exoPlayer.setRenderingInterval(10);
            }
        }

        private void maybeRemoveListener() {
            handler.removeCallbacks(seekRunnable);
            handler.removeCallbacks(forceRenderedFirstFrameRunnable);
            if (stateChangedListener != null) {
                removePlayerListener(stateChangedListener);
                stateChangedListener = null;
            }
            if (videoRendererListener != null) {
                removeVideoRendererListener(videoRendererListener);
                videoRendererListener = null;
            }
            ExoPlayer exoPlayer = player.get();
            if (exoPlayer != null) {
                exoPlayer.setRenderingInterval(1000);
            }
        }

        private final Runnable seekRunnable = new Runnable() {
            @Override
            public void run() {
                ExoPlayer exoPlayer = player.get();
                if (exoPlayer == null) {
                    return;
                }
                PlayerController.State playerState = getPlayerState();
                // Steps only while paused; each seek passes through Buffering, and the listener
                // calls back on the next Pausing.
                if (playerState == State.Pausing) {
                    long timeMs;
                    long now = System.nanoTime();
                    long elapsed = now - lastTimeNs;
                    // Too early: reposts for the remaining time instead of stepping.
                    if (elapsed < minSeekPeriodNs) {
                        timeMs = minSeekPeriodNs - elapsed;
                        handler.postDelayed(seekRunnable, TimeUtils.ns2ms(timeMs));
                        return;
                    }
                    lastTimeNs = now;
                    timeMs = TimeUtils.ns2ms(elapsed);
                    timeMs = (long) (timeMs * seekSpeed);


                    playerPositionMs = exoPlayer.getCurrentPosition();
                    // A zero step is skipped, as is rewinding at position 0. Stepping stops at the
                    // duration, and a rewind below 0 clamps to 0.
                    if (timeMs != 0 && (playerPositionMs != 0 || timeMs > 0)) {
                        long duration = exoPlayer.getDuration();
                        if (duration != C.TIME_UNSET
                            && exoPlayer.getCurrentPosition() >= duration) {
                            return;
                        } else {
                            playerPositionMs += timeMs;
                            if (playerPositionMs < 0) {
                                playerPositionMs = 0;
                            }
                            exoPlayer.seekTo(playerPositionMs);
                        }
                    }
                }
            }
        };

        private final Runnable forceRenderedFirstFrameRunnable = new Runnable() {
            @Override
            public void run() {
                // Timeout fallback when no frame is reported after a seek.
                renderedFirstFrame = true;
                maybeScheduleNextSeek();
            }
        };

        private final class StateChangedListener extends AbstractPlayerListener {
            @Override
            public void onStateChanged(PlayerController.State state) {
                if (state == State.Pausing) {
                    startSeeking();
                }
            }
        }

        private final class VideoRendererListener extends AbstractVideoRendererListener {
            @Override
            public void onRenderedFirstFrame(Surface surface) {
                renderedFirstFrame = true;
                maybeScheduleNextSeek();
            }
        }

        /**
         * Needs both a processed pause and a rendered frame; without a frame it schedules the
         * timeout fallback instead.
         */
        void maybeScheduleNextSeek() {
            if (pauseReceived) {
                if (renderedFirstFrame) {
                    renderedFirstFrame = false;
                    pauseReceived = false;
                    handler.removeCallbacks(forceRenderedFirstFrameRunnable);
                    handler.post(seekRunnable);
                } else {
                    handler.postDelayed(forceRenderedFirstFrameRunnable, seekModeFrameRenderedTimeoutMs);
                }
            }
        }

        private void startSeeking() {
            ExoPlayer exoPlayer = player.get();
            // Only a ready, paused player is stepped.
            if (exoPlayer != null && exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY && !exoPlayer.getPlayWhenReady()) {
                if (firstPause) {
                    firstPause = false;
                    playerPositionMs = exoPlayer.getCurrentPosition();
                    lastTimeNs = System.nanoTime();
                    // First step: a 100 ms nudge that brings the first pause and frame.
                    exoPlayer.seekTo(playerPositionMs + 100);
                } else {
                    pauseReceived = true;
                    maybeScheduleNextSeek();
                }
            }
        }

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TrackType {}
}
