/*
 * Turns a VirgoWatchResponse, a bare stream URL or an error flag into playback info. Playable
 * streams are kept in dataMap under the STREAM key as DrmData entries.
 */
package com.quadania.playvod.network.model.virgowatch;

import java.util.HashMap;
import java.util.Map;

public class PlayInfoResponse {
    public static final String STREAM = "stream";

    private boolean isError;
    private String stream;
    private String drm;
    private DrmData drmData;

    private Map<String, DrmData> dataMap;

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getDrm() {
        return drm;
    }

    public void setDrm(String drm) {
        this.drm = drm;
    }

    public DrmData getDrmData() {
        return drmData;
    }

    public Map<String, DrmData> getDataMap() {
        return dataMap;
    }

    /**
     * Error-only form: stream, drm, drmData and dataMap all stay null.
     */
    public PlayInfoResponse(boolean isError) {
        this.isError = isError;
    }

    /**
     * Handles two response shapes: a nested data object, or top-level stream, drm, assets and
     * sessionId fields.
     */
    public PlayInfoResponse(VirgoWatchResponse virgoWatchResponse) {
        this.dataMap = new HashMap<>();
        VirgoWatchResponse.Data data = virgoWatchResponse.getData();
        if (data != null) {
            this.stream = data.getStream();
            this.drm = data.getDrm();
            // The drm string becomes the DrmData URL; token, asset and session stay null.
            this.drmData = new DrmData(this.drm);

            if (!stream.isEmpty()) {
                // The map entry is built from the drm string, not the stream URL.
                dataMap.put(PlayInfoResponse.STREAM, new DrmData(this.drm));
            }
        } else {
            // In the top-level shape drm and drmData stay null. The map entry pairs the stream URL
            // with the stream token, the stream asset id and the session id.
            this.stream = virgoWatchResponse.getStream();
            if (!stream.isEmpty()) {
                dataMap.put(PlayInfoResponse.STREAM,
                        new DrmData(this.stream,
                                virgoWatchResponse.getDrm().getTokenStream(),
                                virgoWatchResponse.getAssets().getAssetStream(),
                                virgoWatchResponse.getSessionId()));
            }
        }
    }

    /**
     * Wraps a plain stream URL with no DRM details. drmData stays null, and the map holds one
     * URL-only entry.
     */
    public PlayInfoResponse(String text) {
        stream = text;
        dataMap = new HashMap<>();
        dataMap.put(PlayInfoResponse.STREAM, new DrmData(text));
    }
}
