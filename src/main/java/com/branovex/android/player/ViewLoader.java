/*
 * Sends a view registration request on a background thread each time register is called. The
 * request carries license data plus a description of the device, playback, DRM setup and plugins
 * as HTTP headers. LoadRunnable's constructor reads the config and controller on the calling
 * thread. run then reads the license data, performs the request, and decides from the license's
 * ilv flag and the response status whether to report a fatal error. That error is posted to the
 * controller's main handler, which reports the exception and destroys the controller.
 */
package com.branovex.android.player;

import android.content.ContentResolver;
import android.net.TrafficStats;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.branovex.LicenseLoader;
import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.logutils.Log;
import com.branovex.utils.IOUtils;
import com.branovex.utils.StringUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Library class that registers the players view.
 */
@SuppressWarnings("unused")
public final class ViewLoader {

    // Fields
    private static final String TAG = "ViewLoader";

    /**
     * With core size 0, max size 1 and an unbounded queue, ThreadPoolExecutor runs at most one
     * worker. Registrations therefore execute one at a time in submission order, and the worker
     * thread ends after 60 seconds idle.
     */
    private static final ExecutorService registerExecutorService = new ThreadPoolExecutor(0, 1,
            60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * These are the values meant for PlaylistType. getPlaylistType maps them to header text, and
     * any other int sends an empty string.
     */
    public static final int PLAYLIST_TYPE_NONE = 1;
    public static final int PLAYLIST_TYPE_MULTIPLAYER = 2;
    public static final int PLAYLIST_TYPE_SINGLEPLAYER = 3;

    /**
     * Identifies the type of the playlist
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlaylistType {
    }

    /**
     * Default Constructor
     */
    private ViewLoader() {
    }


    /**
     * Returns at once. The constructor of LoadRunnable runs here on the caller's thread, while the
     * request runs later on the executor thread.
     */
    static void register(PlayerController controller, PlayerConfig playerConfig, @PlaylistType int playlistType) {
        registerExecutorService.submit(new LoadRunnable(controller, playerConfig, playlistType));
    }

    // Inner Classes

    /**
     * Implementation of the asynchronous loading of the view
     */
    private static final class LoadRunnable implements Runnable {

        // Fields
        private final PlayerController controller;
        private final int playlistType;
        private final boolean live;
        private final int contentType;
        /**
         * The identifiers are fixed in the constructor, so the request uses the strings as they
         * were at register time.
         */
        private final String userId;
        private final String assetId;
        private final String sessionId;
        private final DrmConfiguration drmConfiguration;

        // Constructors
        private LoadRunnable(PlayerController controller, PlayerConfig playerConfig, @PlaylistType int playlistType) {
            // Empty defaults mean these headers go out with empty values when the DRM config is
            // not a DrmTodayConfiguration.
            String userId = "";
            String assetId = "";
            String sessionId = "";
            DrmConfiguration drmConfiguration = playerConfig.drmConfiguration;
            if (drmConfiguration instanceof DrmTodayConfiguration) {
                // DRM Today
                userId = ((DrmTodayConfiguration) drmConfiguration).userId;
                assetId = ((DrmTodayConfiguration) drmConfiguration).assetId;
                sessionId = ((DrmTodayConfiguration) drmConfiguration).sessionId;
            }

            // Override user id from global player config, if user id is set there.
            if (playerConfig.userID != null && playerConfig.userID.length() > 0) {
                userId = playerConfig.userID;
            }

            this.userId = userId;
            this.assetId = assetId;
            this.sessionId = sessionId;

            // Read on the calling thread before the runnable is queued, not on the worker thread.
            this.live = controller.isLive();

            this.contentType = playerConfig.contentType;
            this.controller = controller;
            this.drmConfiguration = drmConfiguration;
            this.playlistType = playlistType;
        }

        // Overridden Methods
        @Override
        public void run() {
            LicenseLoader loader = PlayerSDK.licenseLoader;
            // A null loader is reported as fatal error 23, and run ends before any request is
            // made.
            if (loader == null) {
                // Invalid usage of the Player
                postErrorAndDestroy(23, "Unable to access License Loader (PlayerSDK.licenseLoader is null)");
                return;
            }
            // Get license data
            byte[] mac = new byte[0];
            String error = null;
            try {
                mac = loader.getLicenseData();
            } catch (Exception e) {
                Log.e(TAG, "Failed to load license data: " + e.getMessage(), e);
                error = e.getMessage();
                postErrorAndDestroy(23, "Failed to load license data: " + error);
            }
            HttpURLConnection con = null;
            InputStream in = null;
            String responseText = null;
            int status = 0;
            try {
                // Without a ContentResolver the device id cannot be read. Registration is then
                // skipped with only a warning, and no error is posted.
                ContentResolver contentResolver = controller.getContext().getContentResolver();
                if (contentResolver == null) {
                    Log.w(TAG, "Skipping registration, no content resolver");
                    return;
                }

                // Build list of plugs
                Set<String> plugins = new TreeSet<String>();
                // Each id has spaces turned into underscores and is lower-cased. The TreeSet sorts
                // the ids and drops duplicates, so "My Plugin" and "my plugin" become one
                // "my_plugin" entry.
                for (Plugin p : PlayerSDK.getPlugins()) {
                    if (p.getId() != null) {
                        plugins.add(p.getId().replaceAll(" ", "_").toLowerCase());
                    }
                }
                // Fake id
                if (plugins.contains("subtitles-native-cl")) {
                    plugins.remove("subtitles-native");
                }

                // The sorted ids are joined with single spaces, for example "a_plugin b_plugin".
                String pluginStr = StringUtils.join(plugins, " ");

                // This tags the thread's network traffic only when it has no tag yet (a negative
                // value). The thread id is cast to int only when it is below Integer.MAX_VALUE, so
                // the cast cannot wrap.
                if (TrafficStats.getThreadStatsTag() < 0)
                    // Set thread id
                    if (Thread.currentThread().getId() < Integer.MAX_VALUE) {
                        TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
                    }
                String deviceId = Settings.Secure.getString(contentResolver,
                        Settings.Secure.ANDROID_ID);

                URL u = new URL("https://downloads.example/r/register/");
                con = (HttpURLConnection) u.openConnection();
                // Connecting times out after 5 seconds and reading after 20. A timeout falls into
                // the generic catch below, which logs it and ends run without posting an error.
                con.setConnectTimeout(5000);
                con.setReadTimeout(20000);
                con.setRequestMethod("GET");
                // new String(byte[]) decodes the license bytes with the platform default charset.
                con.setRequestProperty("CL-KEY", new String(mac));
                con.setRequestProperty("CL-SDK-VERSION", PlayerSDK.getVersion());
                con.setRequestProperty("CL-USER-ID", userId);
                con.setRequestProperty("CL-ASSET-ID", assetId);
                con.setRequestProperty("CL-SESSION-ID", sessionId);
                con.setRequestProperty("CL-PLAYBACK-TYPE", live ? "live" : "vod");
                con.setRequestProperty("CL-CONTENT-TYPE", getContentType(contentType));
                con.setRequestProperty("CL-DEVICE-ID", deviceId);
                con.setRequestProperty("CL-DEVICE-BRAND", android.os.Build.MANUFACTURER);
                con.setRequestProperty("CL-DEVICE-MODEL", android.os.Build.MODEL);
                con.setRequestProperty("CL-OS-FAMILY", "Android");
                con.setRequestProperty("CL-OS-VERSION",
                    Integer.toString(android.os.Build.VERSION.SDK_INT));

                con.setRequestProperty("CL-PLUGINS", pluginStr);
                // All DRM helpers accept a null configuration. The DRM type becomes "no", the CDM
                // and security level become empty, and the offline flag becomes "false".
                con.setRequestProperty("CL-DRM", getDrmType(drmConfiguration));
                con.setRequestProperty("CL-DRM-CDM", getCdmType(drmConfiguration));
                con.setRequestProperty("CL-DRM-SEC-LEVEL",
                    getDrmSecurityLevel(drmConfiguration));
                con.setRequestProperty("CL-DRM-OFFLINE", getDrmOfflineFlag(drmConfiguration));
                con.setRequestProperty("CL-PLAYLIST-TYPE", getPlaylistType(playlistType));

               // The companion headers are added only when their values are set.
               if (PlayerSDK.COMPANION_SDK_NAME != null) {
                  con.setRequestProperty("CL-COMPANION-SDK", PlayerSDK.COMPANION_SDK_NAME);
                }
                if (PlayerSDK.COMPANION_SDK_VERSION != null) {
                    con.setRequestProperty("CL-COMPANION-SDK-VERSION", PlayerSDK.COMPANION_SDK_VERSION);
                }

                con.connect();
                status = con.getResponseCode();
                // For statuses of 400 and above the body is read from the error stream, so
                // responseText holds the server's message that the 403 case appends.
                if (status >= 400) {
                    in = con.getErrorStream();
                } else {
                    in = con.getInputStream();
                }
                responseText = IOUtils.toString(in);
            } catch (FileNotFoundException e) {
                // 404 unless a response code was already received
                if (status == 0) {
                    // responseText stays null on this path, so a 404 message never includes a
                    // body.
                    status = 404;
                }
            } catch (Exception e) {
                // Any other failure, such as a timeout or DNS error, only logs and ends run. No
                // fatal error is posted, so playback is not stopped.
                Log.w(TAG, "Error while registering view: " + e.getMessage(), e);
                return;
            } finally {
                // Both the stream and the connection are released on every path, including the
                // early return above.
                if (in != null) {
                    IOUtils.closeQuietly(in);
                }
                if (con != null) {
                    con.disconnect();
                }
            }
            // Check if the customer is legacy or not
            // Check ILV
            if (!getIlv(mac)) {
                String message = null;
                int errorCode = 23;
                // Only 403, 404 and 412 produce an error. For example, 412 posts error 29 and 403
                // posts 23 with the response text appended. Any other status, including 0 after an
                // early failure or a 5xx, leaves message null.
                switch (status) {
                    case 403:
                    case 404:
                        if (status == 404) {
                            message = "Acme Player License invalid!";
                        } else {
                            message = "Acme Player License invalid: " + responseText;
                        }
                        break;
                    case 412:
                        errorCode = 29;
                        message = "UserID is required for playback";
                        break;
                    default:
                        // It looks like the registration servers are down. Assume all this is
                        // legit and continue
                        break;
                }
                if (message == null) {
                    // No message, everything seems to be fine
                    return;
                }
                postErrorAndDestroy(errorCode, message);
            }
        }

        /**
         * The error is posted to the controller's main handler, so the fatal callback and destroy
         * run on that thread. The exception is always reported before destroy is called.
         */
        private void postErrorAndDestroy(final int errorCode, final String message) {
            controller.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Error type 2: fatal
                    controller.onFatalPlayerException(new BranovexPlayerException(2, errorCode, null, null, message));
                    controller.destroy();
                }
            });
        }

        // Methods
        private static String getPlaylistType(@PlaylistType int playlistType) {
            // Any value other than the three constants sends an empty header.
            switch (playlistType) {
                case PLAYLIST_TYPE_NONE:
                    return "none";
                case PLAYLIST_TYPE_MULTIPLAYER:
                    return "multi";
                case PLAYLIST_TYPE_SINGLEPLAYER:
                    return "single";
            }
            return "";
        }

        /**
         * Reads the license data as UTF-8 text in three dot-separated parts, base64-decodes the
         * middle part with default flags, and reads its ilv field as JSON. It returns false when
         * there are not three parts or ilv is absent. Bad base64, bad JSON or a non-boolean ilv
         * throws inside the try, so it is only logged and false is returned.
         */
        private static boolean getIlv(byte[] licenseData) {
            boolean ilv = false;
            try {
                String jsonData = new String(licenseData, Charset.forName("UTF-8"));
                // split takes a regular expression, so the dot is escaped to split on a literal
                // dot.
                String[] split = jsonData.split("\\.");
                if (split.length == 3) {
                    // Json is here
                    byte[] jsonDecoded = Base64.decode(split[1], 0);
                    String json = new String(jsonDecoded, Charset.forName("UTF-8"));
                    JSONObject licenseJson = new JSONObject(json);
                    if(licenseJson.has("ilv")) {
                        ilv = licenseJson.getBoolean("ilv");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error reading ILV : " + e.getMessage());
            }
            return ilv;
        }

        /**
         * Maps the config's contentType 0 to 3 to short names; any other value sends an empty
         * header.
         */
        private static String getContentType(int contentType) {
            switch (contentType) {
                case 0:
                    return "dash";
                case 1:
                    return "hls";
                case 2:
                    return "ss";
                case 3:
                    return "mp4";
            }
            return "";
        }

        /**
         * A DrmTodayConfiguration, or any configuration whose best resolved DRM maps to "oma",
         * reports "drmtoday". Other non-null configurations report "custom".
         */
        private static String getDrmType(DrmConfiguration drmConfiguration) {
            if (drmConfiguration != null) {
                String cdm = getCdmType(drmConfiguration);
                if (drmConfiguration instanceof DrmTodayConfiguration || cdm.equals("oma")) {
                    return "drmtoday";
                }
                return "custom";
            }
            return "no";
        }

        /**
         * The best DRM is picked from the resolved list and mapped for the three listed enum
         * values. A null configuration or any other value gives an empty string.
         */
        private static String getCdmType(DrmConfiguration drmConfiguration) {
            if (drmConfiguration != null) {
                switch (DrmUtils.selectBestDrm(drmConfiguration.resolvedDrm())) {
                    case Widevine:
                        return "wv";
                    case Playready:
                        return "pr";
                    case Oma:
                        return "oma";
                }
            }
            return "";
        }

        /**
         * SECURE_MEDIA_PATH maps to L1, ROOT_OF_TRUST to L2 and SOFTWARE to L3. A null
         * configuration or any other level gives an empty string.
         */
        private static String getDrmSecurityLevel(DrmConfiguration drmConfiguration) {
            String result = "";
            if (drmConfiguration != null) {
                switch (drmConfiguration.getSecurityLevel()) {
                    case ROOT_OF_TRUST:
                        result = "L2";
                        break;
                    case SOFTWARE:
                        result = "L3";
                        break;
                    case SECURE_MEDIA_PATH:
                        result = "L1";
                        break;
                }
            }
            return result;
        }

        /**
         * Returns "true" only when an offline id is set, a key store exists and it holds an entry
         * for that id. Every other case, including a null configuration, gives "false".
         */
        private String getDrmOfflineFlag(DrmConfiguration drmConfiguration) {
            return drmConfiguration != null && drmConfiguration.offlineId != null && PlayerController.getKeyStore() != null
                && PlayerController.getKeyStore().get(drmConfiguration.offlineId) != null ? "true" : "false";
        }
    }

}
