package com.branovex.android.player;

import android.os.Looper;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.drm.KeyStatus;
import com.branovex.android.player.models.VideoTrackQuality;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import java.util.HashMap;
import java.util.Map;

/**
 * The DRM session manager of one track type (Video, Audio, or Other for both), as DRM renderer
 * plugins make it: it keeps the DRM configuration, the key ids of each selection, the key statuses
 * and the last error. Licences are acquired by the DRM plugin's sessions; without such a plugin no
 * session can be acquired.
 */
public class BranovexDrmSessionManager implements DrmLicenseManager<FrameworkMediaCrypto> {
    private final TrackRendererPlugin.Type trackType;
    private final Map<String, String[]> keyGroups = new HashMap<>();
    private final Map<String, KeyStatus> keyStatuses = new HashMap<>();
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
        throw new IllegalStateException("No DRM plugin to load licences with");
    }

    @Override
    public void remove() throws Exception {
        keyStatuses.clear();
    }

    @Override
    public void close() {
        keyGroups.clear();
    }

    @Override
    public void fetchLicence(Looper looper, Format format, DrmConfiguration drmConfiguration, boolean force) {
        this.drmConfiguration = drmConfiguration != null ? drmConfiguration : this.drmConfiguration;
    }

    @Override
    public boolean canAcquireSession(DrmInitData drmInitData) {
        return false;
    }

    @Override
    public DrmSession<FrameworkMediaCrypto> acquireSession(Looper playbackLooper, DrmInitData drmInitData) {
        throw new IllegalStateException("No DRM plugin to acquire sessions with");
    }
}
