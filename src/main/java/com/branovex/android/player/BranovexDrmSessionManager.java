package com.branovex.android.player;

import android.media.MediaDrm;
import android.os.Looper;
import android.util.Base64;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmTodayException;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.drm.KeyStatus;
import com.branovex.android.network.UserAgent;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.logutils.Log;
import com.branovex.utils.IOUtils;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The DRM session manager of one track type (Video, Audio, or Other for both), as the DRM renderer
 * plugin makes it: it keeps the DRM configuration, the key ids of each selection, the key statuses
 * and the last error, and opens the Widevine sessions. A session asks the device's DRM for a licence
 * request, sends it to the configuration's licence server and hands the licence to the device; one
 * session serves every init data unless the configuration asks for multiple sessions.
 */
public class BranovexDrmSessionManager implements DrmLicenseManager<FrameworkMediaCrypto> {
    private static final String TAG = "BranovexDrmSessionManager";
    private final TrackRendererPlugin.Type trackType;
    private final Map<String, String[]> keyGroups = new HashMap<>();
    private final Map<String, KeyStatus> keyStatuses = new HashMap<>();
    private final List<Session> sessions = new ArrayList<>();
    private DrmConfiguration drmConfiguration;
    private Throwable error;
    private long licenseExpiryElapsedMs = -1;
    private String hdcpLevel;

    public BranovexDrmSessionManager(TrackRendererPlugin.Type trackType, DrmConfiguration drmConfiguration) {
        this.trackType = trackType;
        this.drmConfiguration = drmConfiguration;
    }

    public TrackRendererPlugin.Type getTrackType() {
        return trackType;
    }

    public void updateConfig(DrmConfiguration drmConfiguration) {
        this.drmConfiguration = drmConfiguration;
    }

    public DrmConfiguration getDrmConfiguration() {
        return drmConfiguration;
    }

    public synchronized void addGroupWithKeys(String group, String[] keyIds) {
        keyGroups.put(group, keyIds);
    }

    /**
     * Sets the status of a key id, as the licence response tells it.
     */
    public synchronized void setKeyStatus(String keyId, KeyStatus status) {
        keyStatuses.put(keyId, status);
    }

    /**
     * The key statuses by key id; empty before a licence is loaded.
     */
    public synchronized Map<String, String> queryKeyStatus() {
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, KeyStatus> e : keyStatuses.entrySet()) {
            out.put(e.getKey(), e.getValue().toString());
        }
        return out;
    }

    public long getRemainingDurationSec() {
        return licenseExpiryElapsedMs < 0 ? -1
                : Math.max(0, (licenseExpiryElapsedMs - android.os.SystemClock.elapsedRealtime()) / 1000);
    }

    public KeyStatus getDrmKeyStatus(VideoTrackQuality quality) {
        return getDrmKeyStatus(quality.getFormat());
    }

    /**
     * The status of the format's key: Unknown without key ids or before the key is loaded; a key
     * that is not usable wins over a usable one.
     */
    public synchronized KeyStatus getDrmKeyStatus(Format format) {
        if (format == null || format.drmInitData == null) {
            return KeyStatus.Unknown;
        }
        KeyStatus result = KeyStatus.Unknown;
        for (int i = 0; i < format.drmInitData.schemeDataCount; i++) {
            String[] keyIds = format.drmInitData.get(i).keyIds;
            if (keyIds == null) {
                continue;
            }
            for (String keyId : keyIds) {
                KeyStatus status = keyStatuses.get(keyId);
                if (status != null && (result == KeyStatus.Unknown || result == KeyStatus.Usable)) {
                    result = status;
                }
            }
        }
        return result;
    }

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public String getHdcpLevel() {
        return hdcpLevel;
    }

    @Override
    public void load(DrmInitData sessionKeyInfo, DrmInitData licenseKeyInfo) throws Exception {
        throw new IllegalStateException("Offline licences are not loaded by this manager");
    }

    @Override
    public void remove() throws Exception {
        keyStatuses.clear();
    }

    @Override
    public synchronized void close() {
        keyGroups.clear();
        for (Session session : sessions) {
            session.close();
        }
        sessions.clear();
    }

    /**
     * Opens a session for the format ahead of playback, unless one already serves it; the manager
     * holds it until it is closed.
     */
    @Override
    public synchronized void fetchLicence(Looper looper, Format format, DrmConfiguration drmConfiguration, boolean force) {
        this.drmConfiguration = drmConfiguration != null ? drmConfiguration : this.drmConfiguration;
        if (format != null && canAcquireSession(format.drmInitData) && findSession(format.drmInitData) == null) {
            acquireSession(looper, format.drmInitData);
        }
    }

    @Override
    public boolean canAcquireSession(DrmInitData drmInitData) {
        return getSchemeData(drmInitData) != null;
    }

    @Override
    public synchronized DrmSession<FrameworkMediaCrypto> acquireSession(Looper playbackLooper, DrmInitData drmInitData) {
        Session session = findSession(drmInitData);
        if (session == null) {
            session = new Session(drmInitData, getSchemeData(drmInitData), drmConfiguration);
            sessions.add(session);
            new Thread(session, "DrmSession").start();
        }
        session.referenceCount++;
        return session;
    }

    private Session findSession(DrmInitData drmInitData) {
        for (Session session : sessions) {
            if (!drmConfiguration.multiSession || session.drmInitData.equals(drmInitData)) {
                return session;
            }
        }
        return null;
    }

    /**
     * The init data of the manager's DRM (only Widevine is handled), or null.
     */
    private DrmInitData.SchemeData getSchemeData(DrmInitData drmInitData) {
        Drm drm = trackType == TrackRendererPlugin.Type.Audio ? drmConfiguration.resolvedAudioDrm() : drmConfiguration.resolvedDrm();
        for (int i = 0; drm == Drm.Widevine && drmInitData != null && i < drmInitData.schemeDataCount; i++) {
            if (DrmUtils.WIDEVINE_UUID.equals(drmInitData.get(i).uuid)) {
                return drmInitData.get(i);
            }
        }
        return null;
    }

    /**
     * A Widevine session: opened on its own thread, it has keys once the licence server's licence
     * is taken by the device. An answer other than a licence ends it in error, and that error is
     * also the manager's (a DRMtoday refusal as the DrmTodayException that tells its response code).
     */
    private class Session implements DrmSession<FrameworkMediaCrypto>, Runnable {
        final DrmInitData drmInitData;
        private final DrmInitData.SchemeData schemeData;
        private final DrmConfiguration configuration;
        private volatile int state = STATE_OPENING;
        private volatile DrmSessionException error;
        private volatile FrameworkMediaCrypto mediaCrypto;
        private MediaDrm mediaDrm;
        private byte[] sessionId;
        int referenceCount;

        Session(DrmInitData drmInitData, DrmInitData.SchemeData schemeData, DrmConfiguration configuration) {
            this.drmInitData = drmInitData;
            this.schemeData = schemeData;
            this.configuration = configuration;
        }

        @Override
        public void run() {
            MediaDrm drm = null;
            byte[] id = null;
            try {
                drm = new MediaDrm(schemeData.uuid);
                id = drm.openSession();
                MediaDrm.KeyRequest request = drm.getKeyRequest(id, schemeData.data, schemeData.mimeType, MediaDrm.KEY_TYPE_STREAMING, null);
                drm.provideKeyResponse(id, executeKeyRequest(request.getData()));
                synchronized (this) {
                    if (state != STATE_RELEASED) {
                        mediaDrm = drm;
                        sessionId = id;
                        mediaCrypto = new FrameworkMediaCrypto(schemeData.uuid, id, false);
                        state = STATE_OPENED_WITH_KEYS;
                        return;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Licence acquisition failed: " + e.getMessage());
                error = new DrmSessionException(e);
                setError(e instanceof DrmTodayException ? e : error);
                state = STATE_ERROR;
            }
            release(drm, id);
        }

        /**
         * Posts the device's licence request to the licence server and returns its licence; a
         * DRMtoday server is asked at its Widevine proxy with the user, session and merchant.
         */
        private byte[] executeKeyRequest(byte[] data) throws IOException, JSONException, DrmTodayException {
            DrmTodayConfiguration drmToday = configuration instanceof DrmTodayConfiguration ? (DrmTodayConfiguration) configuration : null;
            HttpURLConnection con = (HttpURLConnection) new URL(drmToday != null
                    ? configuration.url + "/license-proxy-widevine/cenc/" : configuration.url).openConnection();
            try {
                con.setConnectTimeout(8000);
                con.setReadTimeout(8000);
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/octet-stream");
                con.setRequestProperty("User-Agent", new UserAgent().toString());
                if (drmToday != null) {
                    JSONObject customData = new JSONObject().put("userId", drmToday.userId)
                            .put("sessionId", drmToday.sessionId).put("merchant", drmToday.merchant);
                    con.setRequestProperty("dt-custom-data", Base64.encodeToString(customData.toString().getBytes("UTF-8"), Base64.NO_WRAP));
                    if (drmToday.authToken != null) {
                        con.setRequestProperty("x-dt-auth-token", drmToday.authToken);
                    }
                }
                try (OutputStream out = con.getOutputStream()) {
                    out.write(data);
                }
                int code = con.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    String message = "Licence request refused (HTTP " + code + "): " + IOUtils.toString(con.getErrorStream());
                    if (drmToday != null) {
                        throw new DrmTodayException(message, code);
                    }
                    throw new IOException(message);
                }
                ByteArrayOutputStream licence = new ByteArrayOutputStream();
                try (InputStream in = con.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        licence.write(buffer, 0, read);
                    }
                }
                return licence.toByteArray();
            } finally {
                con.disconnect();
            }
        }

        private void release(MediaDrm drm, byte[] id) {
            if (drm != null) {
                if (id != null) {
                    drm.closeSession(id);
                }
                drm.release();
            }
        }

        synchronized void close() {
            state = STATE_RELEASED;
            release(mediaDrm, sessionId);
            mediaDrm = null;
        }

        @Override
        public int getState() {
            return state;
        }

        @Override
        public DrmSessionException getError() {
            return error;
        }

        @Override
        public FrameworkMediaCrypto getMediaCrypto() {
            return mediaCrypto;
        }

        @Override
        public void acquire() {
            synchronized (BranovexDrmSessionManager.this) {
                referenceCount++;
            }
        }

        @Override
        public void release() {
            synchronized (BranovexDrmSessionManager.this) {
                if (--referenceCount == 0 && sessions.remove(this)) {
                    close();
                }
            }
        }
    }
}
