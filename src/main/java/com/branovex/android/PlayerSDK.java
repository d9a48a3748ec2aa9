package com.branovex.android;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.branovex.LicenseLoader;
import com.branovex.ManifestLicenseLoader;
import com.branovex.SimpleLicenseLoader;
import com.branovex.analytics.Crashlog;
import com.branovex.android.downloader.Downloadable;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmLicenseManagerComponent;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.KeyStore;
import com.branovex.android.drm.SharedPreferencesKeyStore;
import com.branovex.android.network.ConnectivityCheck;
import com.branovex.android.network.DefaultHttpDataSourceBuilder;
import com.branovex.android.network.GoogleDNSConnectivityCheck;
import com.branovex.android.network.HttpDataSourceBuilder;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.network.UserAgent;
import com.branovex.android.player.CLLibraryLoader;
import com.branovex.android.player.DefaultPlayerPlugin;
import com.branovex.android.player.DefaultTrackTypeProvider;
import com.branovex.android.player.PlayerControllerPlugin;
import com.branovex.android.player.PlayerPlugin;
import com.branovex.android.player.PlayerViewPlugin;
import com.branovex.android.player.TrackRendererPlugin;
import com.branovex.android.player.TrackTypeProvider;
import com.branovex.android.player.VideoFilterConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.subtitles.SubtitlesPreviewBuilder;
import com.branovex.logutils.Log;
import com.branovex.sdk.hooktools.HookTools;
import com.google.android.exoplayer2.upstream.InternalSourceSelector;
import com.google.android.exoplayer2.upstream.SequentialSourceSelector;
import com.google.android.exoplayer2.util.Util;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The PlayerSDK class is responsible for initializing the Player SDK.
 * Any component that uses PlayerSDK should call PlayerSDK.init(Context)
 * to ensure the player is initialized properly.
 *
 */
@SuppressWarnings("ALL")
public final class PlayerSDK {
    private static final String TAG = "PlayerSDK";

    /**
     * Forces the usage of Widevine L3.
     */
    public static boolean FORCE_WIDEVINE_L3 = false;

    /**
     * Forces the usage of unsecured decoders.
     */
    public static boolean FORCE_UNSECURED_DECODER = false;

    /**
     * Set this to true, to disable the SecureSurfaceView.
     */
    public static boolean SECURE_SURFACE_VIEW_DISABLED = false;

    /**
     * Default key store implementation.
     */
    public static KeyStore DEFAULT_KEY_STORE;

    /**
     * Key store used for SSL connections.
     */
    public static java.security.KeyStore SSL_KEY_STORE;

    /**
     * Default Connectivity Checker implementation.
     */
    public static ConnectivityCheck CONNECTIVITY_CHECKER;

    public static boolean ENABLE_MAX_REF_FRAME_WORKAROUND = false;

    /**
     * Allows playing content on a secondary display (HDMI, WiFi Display/Miracast, etc.) given the
     * secured display flags.
     */
    public static int SECONDARY_DISPLAY = 6;

    /**
     * Defines on which type of external supported secured displays HD content can be played.
     */
    public static int PLAYBACK_HD_CONTENT = 6;

    /**
     * Video Codec Secure Filter Flags
     * <p>
     * A value of 0 is the default.
     */
    public static int VIDEO_CODEC_FILTER = 0;

    /**
     * Allows to disable the fallback on alternate video decoders enabled by default.
     */
    public static boolean ENABLE_VIDEO_DECODER_FALLBACK = true;

    /**
     * Allows to disable the fallback on alternate audio decoders enabled by default.
     */
    public static boolean ENABLE_AUDIO_DECODER_FALLBACK = true;

    /**
     * Enables/Disables a fallback if no secured Video Decoders could be found at all for secured Content!
     * The fallback mechanism tries to find a non secured Video Decoder and uses this one for a Playback.
     */
    public static boolean ENABLE_UNSECURE_DECODER_FALLBACK = true;

    /**
     * The seek mode used by the player.
     **/
    public static int SEEK_MODE = 0;

    /*
     * Buffer modes used for the video and audio codecs.
     */
    public static int VIDEO_CODEC_BUFFER_MODE = 2;
    public static int AUDIO_CODEC_BUFFER_MODE = 2;

    /*
     * Allows sync calls to the video and audio codecs during queueing.
     */
    public static boolean ENABLE_VIDEO_CODEC_SYNC_INTERACTIONS_WITH_QUEUEING = false;
    public static boolean ENABLE_AUDIO_CODEC_SYNC_INTERACTIONS_WITH_QUEUEING = false;

    /**
     * Defines a flag to pause playback when a HDMI cable is disconnected.
     */
    public static boolean PAUSE_ON_HDMI_DISCONNECTED = true;

    /**
     * Defines a flag to allow playback of ads with a speed up.
     */
    public static boolean ENABLE_AD_SPEED_UP = false;

    /**
     * Defines if the playback speed should be restored after an ad has been played.
     */
    public static boolean RESTORE_SPEED = true;

    /**
     * Defines a configuration to override a video size. Only set this, if you know what you are doing!
     */
    public static Point VIDEO_SIZE_FILTER = SdkConsts.VIDEO_SIZE_FILTER_AUTO;

    /**
     * Defines an advanced configuration to override the default video filtering with regards to the device's capabilities.
     * Only set this, if you know what you are doing!
     */
    public static VideoFilterConfiguration VIDEO_FILTER = SdkConsts.VIDEO_FILTER_AUTO;

    /**
     * Defines if ExoPlayer should merge sibling video tracks. Enabled by default.
     */
    public static boolean MERGE_VIDEO_TRACKS = true;

    /**
     * Defines if we are allowing Text lanes to be set if there is no preferred language set on the renderer.
     */
    public static boolean ENABLE_TEXT_WITH_NO_PREFERRED_LANGUAGE = true;

    /**
     * Defines if all received events from the DASH Parser should be passed on.
     */
    public static boolean ENABLE_DASH_EVENT_CALLBACK = false;

    /**
     * Enables the workaround for streams where every video frame is a sync frame.
     */
    public static boolean ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME = false;
    /**
     * If set to true, a track selection is forced after a renderer capability change.
     */
    public static boolean ENABLE_INVALIDATE_SELECTION_ON_RENDERER_CAPS_CHANGED = true;

    /**
     * Forces the clipping of adjacent periods.
     */
    public static boolean CLIP_PERIODS = true;

    /**
     * Forces the DRM initialization data to be taken from the stream instead of the manifest.
     */
    public static boolean FORCE_IN_STREAM_DRM_INIT_DATA = false;

    /**
     * The default Network configuration.
     */
    public static NetworkConfiguration DEFAULT_DOWNLOADER_NETWORK_CONFIGURATION = new NetworkConfiguration();

    /**
     * The default internal source selector factory.
     */
    public static InternalSourceSelector.Factory DEFAULT_INTERNAL_SOURCE_SELECTOR_FACTORY = new SequentialSourceSelector.Factory(true);

    /**
     * Allows to enable/disable experimental features.
     */
    public static final ExperimentalFlags EXPERIMENTAL = new ExperimentalFlags();

    /*
     * Preferences and weights used to rank codecs.
     */
    public static float PREFERENCE_CODEC_IMPL = 100.0f;
    public static float PREFERENCE_TRACK_TYPE = 40.0f;
    public static float PREFERENCE_CODEC_MIME = 20.0f;
    public static float PREFERENCE_PIXEL_COUNT = 10.0f;

    public static float CODEC_WEIGHT_IMPL_HW = 1.0f;
    public static float CODEC_WEIGHT_IMPL_SW = 0.5f;

    public static float CODEC_WEIGHT_MIME_H265_HW = 1.0f;
    public static float CODEC_WEIGHT_MIME_H265_SW = 0.3f;
    public static float CODEC_WEIGHT_MIME_H264_HW = 0.5f;
    public static float CODEC_WEIGHT_MIME_H264_SW = 0.4f;
    public static float CODEC_WEIGHT_MIME_OTHER = 0.2f;

    /**
     * The crash log auto report mode.
     */
    public static int CRASHLOG_AUTO_REPORT = 2;

    /**
     * Fast bit rate switching mode. 0 applies the device list below, 2 disables fast bit rate switching.
     */
    public static int FAST_BITRATE_SWITCHING = 0;

    /**
     * A list of devices which is known to not work with Bitrate switching.
     */
    private static final Device[] FAST_BITRATE_SWITCHING_BLACKLIST = new Device[]{
            new Device("samsung", "Nexus 10"),
    };

    /**
     * Dummy surface mode. 0 applies the device list below, 2 disables the dummy surface usage.
     */
    public static int DUMMY_SURFACE_MODE = 0;

    /**
     * A list of devices for which the dummy surface usage is disabled.
     */
    private static final Device[] DUMMY_SURFACE_BLACKLIST = new Device[]{
            new Device("Sony", "BRAVIA", true)
    };

    /**
     * Enables Track / Stream switches on trick mode / high speeds (speed > 1.0f)
     */
    public static boolean ENABLE_TRICK_MODE_TRACK_SWITCH = false;

    /**
     * Enables regular connectivity checks.
     */
    public static boolean ENABLE_CONNECTIVITY_CHECKS = false;

    /**
     * The time in milliseconds to check the connectivity.
     * Defaults to once every 10 seconds.
     */
    public static int CONNECTIVITY_CHECK_PERIOD_MS = 10 * 1000;

    /**
     * The time in milliseconds to listen for player position updates.
     * Defaults to once every second.
     */
    public static long PLAYBACK_POSITION_PERIOD_MS = 1000L;

    /**
     * Specifies if the pre-scan functionality is used to discover
     * embedded content for DASH manifest.
     */
    public static boolean PRESCAN_DASH_MANIFESTS = false;

    /**
     * Sets/Gets a shared HTTP data source builder which will be used as HttpDataSourceBuilder by all Player components if no other builder is explicitly set.
     */
    public static HttpDataSourceBuilder HTTP_DATASOURCE_BUILDER = new DefaultHttpDataSourceBuilder();

    /**
     * Allows DRM handlers to use a single MediaDrm session to handle Video, Audio and Text instead of using separate sessions.
     */
    public static boolean FORCE_SINGLE_DRM_SESSION = false;

    /**
     * Forces the pre-fetch of DRM licenses at the start of a stream.
     */
    public static boolean FORCE_DRM_LICENSE_PREFETCH = true;

    /**
     * Allow DRM handlers to use placeholder sessions.
     */
    public static boolean ENABLE_DRM_PLACEHOLDER_SESSION = Util.SDK_INT >= 23;

    /**
     * Set to false if you don't want to allow the player to fall back on repeated license failures.
     */
    public static boolean ENABLE_DRM_FALLBACK = true;

    /**
     * Reports and uses the audio/video key status.
     */
    public static boolean ENABLE_CDM_KEY_STATUS = Util.SDK_INT >= 23;

    /**
     * Force the video codec maximum input size to be treated as unknown.
     */
    public static boolean FORCE_VIDEO_CODEC_MAX_INPUT_SIZE_UNKNOWN = false;

    /**
     * Enables fallback to Appication MimeType for Manifest Parsing if Fatal Exceptions occur (can also be combined).
     */
    public static boolean ENABLE_FATAL_RETRY_MIME_APPLICATION = false;

    /**
     * Forces Fallback to Appication MimeType for Manifest Parsing if Parsing Exceptions occur (can also be combined).
     */
    public static boolean ENABLE_TRIGGER_MANIFEST_FALLBACK_MIME_APPLICATION = false;

    /**
     * The callback interface for {@link #SYSTEM_STATUS_CALLBACK}.
     */
    public interface SystemStatusCallback {
        /**
         * Invoked on UI Thread
         *
         * @param tampered whether the system has been tampered.
         */
        void onSystemStatusCheck(boolean tampered);
    }

    /**
     * Is invoked after initialization with info about the usage of hooking tools or modified apps.
     * This callback is always invoked on the UI thread.
     */
    public static SystemStatusCallback SYSTEM_STATUS_CALLBACK = null;

    /**
     * Internal debugging flag.
     */
    public static boolean FORCE_HDCP_EXCEPTION = false;

    /**
     * Forces a reopen when the HDCP state changes.
     *
     */
    public static boolean FORCE_REOPEN_ON_HDCP_STATE_CHANGE = false;

    /**
     * How long do we wait for a HDCP key to reach a satisfying value.
     */
    public static long HDCP_EXCEPTION_TIMEOUT_MS = 5 * 1000;

    /**
     * How long do we wait for HDCP when physical HDMI signals change before we start
     * to check the HDCP capabilities.
     */
    public static long HDMI_CONNECTION_DELAY_MS = Util.SDK_INT >= 23 ? 0 : 3000;

    public static boolean FATAL_ERROR_ON_SECONDARY_DISPLAY_NOT_ALLOWED = true;

    public static long PLAYER_RELEASE_TIMEOUT_MS = 500;
    public static long SET_SURFACE_TIMEOUT_MS = 2000;

    /**
     * How much video frames must be dropped to trigger the dropped video frame callback. Set to <= 0 to disable.
     */
    public static int DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY = 50;

    /**
     * How long in milliseconds a codec is disabled after dropping too many video frames.
     */
    public static long DROPPED_VIDEO_FRAME_DISABLE_DURATION_MS = 10 * 60 * 1000;

    /**
     * Threshold of dropped video frames. Set to <= 0 to disable.
     */
    public static int DROPPED_VIDEO_FRAME_THRESHOLD_COUNT = -1;

    /**
     * The interval in milliseconds for which {@link #DROPPED_VIDEO_FRAME_THRESHOLD_COUNT} will be evaluated.
     */
    public static long DROPPED_VIDEO_FRAME_THRESHOLD_DURATION_MS = 60 * 1000;

    /**
     * This flag does not change SDK behavior. Is is rather used to set a Company's SDK/Product
     * version for analytics purposes.
     */
    public static String COMPANION_SDK_NAME = null;

    /**
     * This flag does not change SDK behavior. Is is rather used to set a Company's SDK/Product
     * version for analytics purposes.
     */
    public static String COMPANION_SDK_VERSION = null;

    /**
     * Upper bound for waitForInitialization: 10 * 1000 = 10000 ms.
     */
    private static final int DEFAULT_INITIALIZATION_TIMEOUT_MS = 10 * 1000;

    private static Context ctx;
    public static LicenseLoader licenseLoader;
    private static boolean initialized;
    /**
     * Set when init starts and cleared on failure or deinit. initialized, by contrast, is set only
     * after a successful postLicenseLoading.
     */
    private static boolean initializerCreated;
    private static Throwable initializerError;
    /**
     * Bound to the main looper at class load, whatever thread loads the class. Used to finish init
     * and to deliver the system status callback.
     */
    private static Handler uiHandler = new Handler(Looper.getMainLooper());
    private static final List<TrackRendererPlugin> trackRendererPlugins = new ArrayList<>();
    private static final List<PlayerPlugin> playerPlugins = new ArrayList<>();
    private static final List<Downloadable> downloadablePlugins = new ArrayList<>();
    private static final List<PlayerViewPlugin> playerViewPlugins = new ArrayList<>();
    private static final List<PlayerControllerPlugin> playerControllerPlugins = new ArrayList<>();
    private static final Map<Class, Plugin> pluginRegistry = new HashMap<>();
    private static final Map<Class, DrmLicenseManagerComponent> drmComponentRegistry = new HashMap<>();
    public static TrackTypeProvider TRACK_TYPE_PROVIDER;

    /**
     * Provides a default SubtitlePreviewBuilder.
     */
    public static SubtitlesPreviewBuilder SUBTITLE_PREVIEW_BUILDER;

    /**
     * One permit, fair. init takes it before starting the initializer thread, and it is given back
     * only when initialization finishes or fails. waitForInitialization can therefore block on it.
     * Waiters take it and hand it straight back, so the single permit is never kept by a waiter.
     */
    private static final Semaphore initializerLock = new Semaphore(1, true);

    private static native boolean validateLicense();

    /**
     * Used to match the running device against the lists above. Each list entry is the receiver of
     * equals, because a prefix match depends on the receiver's flag.
     */
    private static class Device {
        public final String manufacturer;
        public final String model;
        public final boolean modelPrefixMatch;

        public Device(String manufacturer, String model) {
            this(manufacturer, model, false);
        }

        public Device(String manufacturer, String model, boolean modelPrefixMatch) {
            this.manufacturer = manufacturer;
            this.model = model;
            this.modelPrefixMatch = modelPrefixMatch;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Device device = (Device) o;

            // Manufacturer must match exactly and case-sensitively; null matches only null.
            if (manufacturer != null ? !manufacturer.equals(device.manufacturer) : device.manufacturer != null) {
                return false;
            }
            // With prefix matching, entry "BRAVIA" matches a device model "BRAVIA 4K GB". If
            // either model is null, the code falls through to the exact comparison below.
            if (modelPrefixMatch && device.model != null && model != null) {
                return device.model.startsWith(model);
            }
            return model != null ? model.equals(device.model) : device.model == null;

        }

        @Override
        public int hashCode() {
            int result = manufacturer != null ? manufacturer.hashCode() : 0;
            result = 31 * result + (model != null ? model.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Device{" +
                    "manufacturer='" + manufacturer + '\'' +
                    ", model='" + model + '\'' +
                    '}';
        }
    }

    /**
     * The steps run in order. Native libraries are loaded first, because the hook check and the
     * native validateLicense need them. Then the license is checked, the DRM probe starts, and the
     * rest is handed to the UI thread. Every failure path records the error and returns the permit
     * so waiters do not hang.
     */
    private static class InitializerThread extends Thread {
        @Override
        public void run() {
            try {
                // Errors will be thrown from the native lib loader
                CLLibraryLoader.load();
                // Initialize the hooking tools so we can track system modifications
                // Do not enable if the SDK is off
                if (CLLibraryLoader.ENABLED) {
                    // Hooking checks and license validation run only when the native library
                    // loader is enabled.
                    HookTools.check(new HookCallback());
                }

                if (CLLibraryLoader.ENABLED) {
                    if (!validateLicense()) {
                        final BranovexPlayerException error = new BranovexPlayerException(2,
                                8,
                                "Error while initializing the Player SDK",
                                new BranovexPlayerException(2,
                                        23, "Invalid license!", null));
                        // Caught by the catch below, which records it through onInitError and
                        // returns the permit.
                        throw error;
                    }
                }
                // Check the supported DRM in the background
                SupportedDRMChecker.check();

                // Finish the initialization on the UI thread
                if (!uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread. It sets initialized and returns the permit.
                        postLicenseLoading();
                    }
                })) {
                    // post returns false when the main looper is exiting. postLicenseLoading will
                    // then never run, so the permit has to be returned here or every waiter would
                    // run into the timeout.
                    onInitError(new BranovexPlayerException(2,
                            8, "Error while initializing the Player SDK", new IllegalStateException("Failed post license loading")));
                    initializerLock.release();
                }
            } catch (Throwable e) {
                onInitError(e);
                initializerLock.release();
            }
        }
    }

    private PlayerSDK() {
    }

    /**
     * Initializes the SDK and loads the license with a {@link ManifestLicenseLoader}.
     *
     * @param context - the current Context (e.g. Application Context)
     */
    public static void init(Context context) {
        init(context, new ManifestLicenseLoader(context));
    }

    /**
     * Ways of initializing the SDK with an specific License
     *
     * @param context - the current Context (e.g. Application Context)
     * @param license the license string
     */
    public static void init(Context context, String license) {
        init(context, new SimpleLicenseLoader(license));
    }

    /**
     * Initializes the SDK and uses the custom license loader to retrieve the license
     * for validation.
     *
     * @param context        the current Context (e.g. Application Context)
     * @param licenseLoader the License Loader
     */
    public static void init(Context context, LicenseLoader licenseLoader) {
        // Only the first call takes effect. Later calls, including ones with a different license
        // loader, are ignored. onInitError and deinit clear both ctx and initializerCreated, so
        // after a failure init can be called again.
        if (ctx == null && !initializerCreated) {
            // Avoid leaking the given Context! by using the ApplicationContext only.
            ctx = context.getApplicationContext();
            // Only the loader from the first effective init call is kept.
            PlayerSDK.licenseLoader = licenseLoader;
            initializerCreated = true;
            // Clears an error from an earlier failed attempt so waitForInitialization does not
            // rethrow it for this new attempt.
            initializerError = null;

            // Defaults are filled only when still null, so a key store, checker or provider set by
            // the app before init is kept.
            if (DEFAULT_KEY_STORE == null) {
                DEFAULT_KEY_STORE = new SharedPreferencesKeyStore(ctx);
            }
            if (CONNECTIVITY_CHECKER == null) {
                CONNECTIVITY_CHECKER = new GoogleDNSConnectivityCheck(context);
            }
            if (TRACK_TYPE_PROVIDER == null) {
                TRACK_TYPE_PROVIDER = new DefaultTrackTypeProvider();
            }

            try {
                // The permit is taken before the thread starts, so a waiter arriving right after
                // init cannot slip through before initialization has run.
                initializerLock.acquire();
                new InitializerThread().start();
            } catch (Throwable e) {
                onInitError(e);
                // Failing to take the permit or to start the thread is recorded like any other
                // init error.
                initializerLock.release();
            }
        }
    }

    /**
     * Resets only what init sets up: context, loader, defaults and the started flag. This allows
     * init to run again. Plugin registries, the initialized flag and the permit are left as they
     * are.
     */
    static void deinit() {
        ctx = null;
        licenseLoader = null;
        initializerCreated = false;
        initializerError = null;
        DEFAULT_KEY_STORE = null;
        CONNECTIVITY_CHECKER = null;
        TRACK_TYPE_PROVIDER = null;
    }

    /**
     * Runs DrmUtils.getSupportedDRM on its own thread. Initialization does not wait for it;
     * postLicenseLoading may run before the probe ends.
     */
    private static class SupportedDRMChecker extends Thread {
        private SupportedDRMChecker() {
            super("DRMCheckerThread");
        }

        @Override
        public void run() {
            DrmUtils.getSupportedDRM();
        }

        public static void check() {
            new SupportedDRMChecker().start();
        }
    }

    /**
     * Waits for the initialization to complete and throws an exception
     * if the initialization throws an exception.
     * It is not necessary to call this method, however it can be useful in some cases to
     * verify if the PlayerSDK has been initialized.
     *
     * @throws BranovexPlayerException If initialization has failed with an exception or has not completed in {@value DEFAULT_INITIALIZATION_TIMEOUT_MS} ms.
     */
    public static void waitForInitialization() throws Throwable {
        // This must come before the initializerCreated check. onInitError clears that flag, so a
        // failed init would otherwise be reported as "not initialized" instead of rethrowing the
        // real cause.
        maybeThrowInitializerError();

        if (!initializerCreated) {
            throw new BranovexPlayerException(2,
                    8,
                    "PlayerSDK is not initialized! Make sure you call PlayerSDK.init!", null);
        }

        // Once initialized is set the lock is not touched at all. initialized is never cleared in
        // this class.
        if (!initialized) {
            // Waits at most 10 * 1000 = 10000 ms for the permit. It is free only once
            // postLicenseLoading or an error path has returned it.
            if (!initializerLock.tryAcquire(DEFAULT_INITIALIZATION_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                Log.e(TAG, "Unable to initialize in time!");
                throw new BranovexPlayerException(2,
                        8,
                        "Unable to initialize the player in time!", null);
            } else {
                // Instantly give up the initializer lock to not occupy it forever
                initializerLock.release();
                // The permit is also returned on failure, so getting it does not mean success. The
                // stored error is checked again here.
                maybeThrowInitializerError();
            }
        }
    }


    /**
     * Returns the SDK's application context. This throws a runtime exception if
     * the SDK has not been initialized.
     * Attention: If the project initializes the player SDK with an invalid license the
     * {@link PlayerSDK#init(Context)} does also trigger this error!
     *
     * @return the application context
     */
    public static Context getContext() {
        // A failed init clears ctx, so callers land here with the init error attached as the
        // cause. An invalid license therefore surfaces here.
        if (ctx == null) {
            throw new RuntimeException("branoVex SDK not initialized!", initializerError);
        }

        return ctx;
    }

    /**
     * Registers a TrackRendererPlugin.
     *
     * @param plugin the TrackRendererPlugin
     */
    public static void register(TrackRendererPlugin plugin) {
        // Duplicates are rejected by exact runtime class. A subclass of a registered plugin counts
        // as a different type and is added.
        for (TrackRendererPlugin trackRendererPlugin : trackRendererPlugins) {
            if (trackRendererPlugin.getClass().equals(plugin.getClass())) {
                Log.w(TAG, "Renderer plugin of type " + plugin.getClass() + " is already registered");
                return;
            }
        }
        if (!trackRendererPlugins.contains(plugin)) {
            // Inserted at index 0, so the most recently registered plugin comes first in
            // getTrackRendererPlugins.
            trackRendererPlugins.add(0, plugin);
        }
    }

    /**
     * Registers a PlayerPlugin.
     *
     * @param plugin the PlayerPlugin
     */
    public static void register(PlayerPlugin plugin) {
        for (PlayerPlugin playerPlugin : playerPlugins) {
            if (playerPlugin.getClass().equals(plugin.getClass())) {
                Log.w(TAG, "Player plugin of type " + plugin.getClass() + " is already registered");
                return;
            }
        }

        if (!playerPlugins.contains(plugin)) {
            // Newest first, as with renderer plugins. DefaultPlayerPlugin, registered at class
            // load, ends up last.
            playerPlugins.add(0, plugin);
        }
    }

    /**
     * Registers a Downloadable. Registered plugins will be used when downloading media.
     *
     * @param downloadable the Downloadable plugin
     */
    public static void register(Downloadable downloadable) {
        for (Downloadable downloadablePlugin : downloadablePlugins) {
            if (downloadablePlugin.getClass().equals(downloadable.getClass())) {
                Log.w(TAG, "Downloadable plugin of type " + downloadable.getClass() + " is already registered");
                return;
            }
        }
        if (!downloadablePlugins.contains(downloadable)) {
            // Newest first, as with the other plugin lists.
            downloadablePlugins.add(0, downloadable);
        }
    }

    private static List<Drm> registeredPlugins = new ArrayList<Drm>();

    /**
     * Registers the provided Drm plugin.
     *
     * @param drm The Drm plugin to register.
     */
    public static void register(Drm drm) {
        // Kept in registration order. isPluginRegistered tests membership with the Drm's equals.
        registeredPlugins.add(drm);
    }

    /**
     * Registers a plugin to the PlayerSDK. The plugin is registered only once.
     *
     * @param plugin The plugin that should be added to the SDK.
     */
    public static void register(Plugin plugin) {
        // This only warns. Registration still goes ahead. Plugins added after init has finished
        // never get init(Context) from postLicenseLoading.
        if (initializerCreated) {
            Log.w(TAG, "Registering Plugin " + plugin.getClass().getSimpleName() + " after call to PlayerSDK.init(). This could provoke unspecified behaviour or crashes.");
        }

        // Keyed by concrete class, so each class is registered once. plugin.register() runs before
        // storing. If it throws, the plugin is not stored and the exception reaches the caller.
        if (pluginRegistry.containsKey(plugin.getClass())) {
            Log.w(TAG, "Plugin " + plugin.getClass().getName() + " already registered");
        } else {
            plugin.register();
            pluginRegistry.put(plugin.getClass(), plugin);
        }
    }

    /**
     * Registers a DRM License Manager Component Plugin to the PlayerSDK. The plugin is registered only once.
     *
     * @param drmLicenseManagerComponent The plugin that should be added to the SDK.
     */
    public static void registerDrmLicenseManagerComponent(DrmLicenseManagerComponent drmLicenseManagerComponent) {

        if (drmComponentRegistry.containsKey(drmLicenseManagerComponent.getClass())) {
            Log.w(TAG, "DrmLicenseManagerComponent " + drmLicenseManagerComponent.getClass().getName() + " already registered");
        } else {
            // Exceptions from register() are logged and swallowed. The component is then not
            // stored, so a later call can try again.
            try {
                drmLicenseManagerComponent.register();
                drmComponentRegistry.put(drmLicenseManagerComponent.getClass(), drmLicenseManagerComponent);
            } catch (Exception e) {
                Log.w(TAG, "Exception while registering DrmLicenseManagerComponent " + drmLicenseManagerComponent.getClass().getName() +  ": " + e);
            }
        }
    }

    /**
     * Registers a PlayerViewPlugin.
     *
     * @param plugin the PlayerViewPlugin
     */
    public static void register(PlayerViewPlugin plugin) {
        for (PlayerViewPlugin viewPlugin : playerViewPlugins) {
            if (viewPlugin.getClass().equals(plugin.getClass())) {
                Log.w(TAG, "PlayerView-plugin of type " + plugin.getClass() + " is already registered");
                return;
            }
        }
        playerViewPlugins.add(0, plugin);
    }

    /**
     * Registers a PlayerControllerPlugin.
     *
     * @param plugin the PlayerControllerPlugin
     */
    public static void register(PlayerControllerPlugin plugin) {
        for (PlayerControllerPlugin controllerPlugin : playerControllerPlugins) {
            if (controllerPlugin.getClass().equals(plugin.getClass())) {
                Log.w(TAG, "PlayerController-plugin of type " + plugin.getClass() + " is already registered");
                return;
            }
        }
        playerControllerPlugins.add(0, plugin);
    }

    /**
     * Typed method for retrieving a Plugin
     * @param type - the type of the plugin
     * @param <T>  - the type/Class of the Plugin you are are looking for.
     * @return the Plugin if available or null if not registered.
     */
    public static <T extends Plugin> T getPlugin(Class<T> type) {
        // Lookup is by the exact registered class. Asking with an interface or superclass returns
        // null unless that class itself was registered. The cast is unchecked.
        return (T) pluginRegistry.get(type);
    }

    /**
     * Returns a list of all registered TrackRendererPlugins.
     *
     * @return a list of TrackRendererPlugins
     */
    public static List<TrackRendererPlugin> getTrackRendererPlugins() {
        // Read-only view over the live list, so later registrations show up in it.
        return Collections.unmodifiableList(trackRendererPlugins);
    }

    /**
     * Returns a list of all registered PlayerPlugins.
     *
     * @return a list of PlayerPlugins
     */
    public static List<PlayerPlugin> getPlayerPlugins() {
        return Collections.unmodifiableList(playerPlugins);
    }

    /**
     * Retrieves all registered Plugins
     *
     * @return all registered plugins
     */
    public static Collection<Plugin> getPlugins() {
        // Read-only view over the live map values. Iteration order follows HashMap, not
        // registration order.
        return Collections.unmodifiableCollection(pluginRegistry.values());
    }

    /**
     * Retrieves all registered drm license manager components
     *
     * @return all registered drm license manager components
     */
    public static Collection<DrmLicenseManagerComponent> getDrmLicenseManagerComponents() {
        return Collections.unmodifiableCollection(drmComponentRegistry.values());
    }

    /**
     * Returns a list of all registered DownloadablePlugins.
     *
     * @return a list of DownloadablePlugins
     */
    public static List<Downloadable> getDownloadablePlugins() {
        return Collections.unmodifiableList(downloadablePlugins);
    }

    /**
     * Returns a list of all registered PlayerViewPlugins.
     *
     * @return a list of PlayerViewPlugins
     */
    public static List<PlayerViewPlugin> getPlayerViewPlugins() {
        return Collections.unmodifiableList(playerViewPlugins);
    }

    /**
     * Returns a list of all registered PlayerControllerPlugins.
     *
     * @return a list of PlayerControllerPlugins
     */
    public static List<PlayerControllerPlugin> getPlayerControllerPlugins() {
        return Collections.unmodifiableList(playerControllerPlugins);
    }

    /**
     * Returns true if the provided Drm plugin was registered.
     *
     * @param plugin The plugin to check whether it was already registered.
     * @return True if the provided Drm instance was registered and false otherwise.
     */
    public static boolean isPluginRegistered(Drm plugin) {
        return registeredPlugins.contains(plugin);
    }

    /**
     * Returns the current version of the player SDK.
     *
     * @return the SDK version
     */
    public static String getVersion() {
        // The version text also appears in the crash log entry and the init log line in
        // postLicenseLoading; all three are changed together.
        return "4.2.84";
    }

    /**
     * Adds an additional legal device resolution to the SDK. For screen resolution checks,
     * the device is checked against a list of approved resolutions. If this function is called,
     * the given device will also be accepted as a valid device.
     *
     * @param manufacturer manufacturer of the new device
     * @param model        model of the new device
     */
    public static void addLegacyDeviceScreenResolution(String manufacturer, String model) {
        Util.LEGACY_SCREEN_DIMENSIONS.add(new Pair<String, String>(manufacturer, model));
    }

    private static void maybeThrowInitializerError() throws Throwable {
        if (initializerError != null) {
            Log.e(TAG, "Initialization failed: " + initializerError.getMessage(), initializerError);
            throw initializerError;
        }
    }

    static {
        // IMPORTANT: Load all libraries in the right orders to resolve dependencies correctly
        CLLibraryLoader.register("c++_shared"); // mandatory -> make sure it is loaded before
        // Order matters: c++_shared is registered first so libraries that depend on it resolve.
        CLLibraryLoader.register("abr");
        CLLibraryLoader.register("sdk");

        // Registered at class load, so DefaultPlayerPlugin is in the list before any app plugin.
        // Plugins inserted later go in front of it.
        register(new DefaultPlayerPlugin());
    }

    private static final CookieManager defaultCookieManager;

    static {
        defaultCookieManager = new CookieManager();
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private static void postLicenseLoading() {
        final String userAgentString = new UserAgent().toString();
        Crashlog.set("CL-SDK-Version", "4.2.84 [1]");
        Log.d(TAG, "UserAgent: " + userAgentString);
        Log.i(TAG, "Initialized branoVex SDK version 4.2.84");

        // Built from the platform's build fields and compared as the argument of each list entry's
        // equals.
        final Device currentDevice = new Device(Build.MANUFACTURER, Build.MODEL);

        // A match forces mode 2 only in mode 0, as with the dummy surface check below.
        for (Device device : FAST_BITRATE_SWITCHING_BLACKLIST) {
            if (FAST_BITRATE_SWITCHING == 0 && device.equals(currentDevice)) {
                Log.w(TAG, "Disabling Fast Bitrate Switching for known unsupported device: " + currentDevice);
                FAST_BITRATE_SWITCHING = 2;
                break;
            }
        }
        // The list is applied only in mode 0, so an explicit app setting is never overwritten.
        if (DUMMY_SURFACE_MODE == 0) {
            for (Device device : DUMMY_SURFACE_BLACKLIST) {
                if (device.equals(currentDevice)) {
                    Log.w(TAG, "Disabling Dummy Surface usage for known unsupported device: " + currentDevice);
                    DUMMY_SURFACE_MODE = 2;
                    break;
                }
            }
        }
        // Install a default cookie handler if none is set
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(defaultCookieManager);
        }

        // Let the semaphore down, initialization is done!
        initialized = true;
        initializerLock.release();

        // Only plugins in the registry at this point get init(Context). getContext is fine here
        // because ctx was set by init and no failure cleared it on this path.
        for (Plugin plugin : pluginRegistry.values()) {
            plugin.init(PlayerSDK.getContext());
        }
    }

    /**
     * Clearing ctx makes getContext throw with this error as its cause. Clearing
     * initializerCreated lets init be retried. The stored error is what waitForInitialization
     * rethrows. The permit is returned by the caller, not here.
     */
    private static void onInitError(Throwable e) {
        Log.e(TAG, "Error while initializing the Player SDK: " + e.getMessage(), e);
        Crashlog.log(TAG, "Error while initializing the Player SDK: " + e.getMessage());
        Crashlog.report(e);

        ctx = null;
        DEFAULT_KEY_STORE = null;
        TRACK_TYPE_PROVIDER = null;
        initializerCreated = false;
        initializerError = e;
    }

    /**
     * May be called from the initializer thread. The callback is always delivered on the UI
     * thread.
     */
    private static final class HookCallback implements HookTools.Callback {
        @Override
        public void onSystemStatus(final boolean tampered) {
            if (SYSTEM_STATUS_CALLBACK != null && uiHandler != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the app may clear the callback between post and
                        // run.
                        if (SYSTEM_STATUS_CALLBACK != null) {
                            SYSTEM_STATUS_CALLBACK.onSystemStatusCheck(tampered);
                        }
                    }
                });
            }
        }
    }

    /**
     * Whether to use the error response body.
     */
    public static boolean ENABLE_ERROR_RESPONSE_BODY = false;

    /**
     * Allows certain experimental features to be enabled.
     */
    public static final class ExperimentalFlags {
        /**
         * Whether to enable HLS interstitials.
         */
        public boolean enableHlsInterstitials = false;
    }
}
