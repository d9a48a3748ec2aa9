/*
 * Gson model of the Virgo watch response. Lombok @Data supplies the top-level accessors. A
 * response carries either a nested Data block or top-level stream, sessionId, assets, drm and
 * download fields. In the nested blocks, SerializedName maps the JSON keys "stream", "dwn_high",
 * "dwn_low", "high" and "low" to the Java field names.
 */
package com.quadania.playvod.network.model.virgowatch;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Virgo response
 */
@lombok.Data
public class VirgoWatchResponse {
    private int code;

    private int error;

    private Data data;

    @SerializedName("drm_end")
    private String drmEnd;

    private String stream;

    private String sessionId;

    private Asset assets;

    private Drm drm;

    private Download download;

    public static class Data {
        @lombok.Getter
        @lombok.Setter
        private String  stream;
        @lombok.Getter
        @lombok.Setter
        private String  drm;

        /**
         * Only a setter is generated here, and the JSON key is "download".
         */
        @lombok.Setter
        @SerializedName("download")
        private Map<String, String> downloadMap;
        private Map<String, DrmData> downloadLocalizedMap;
    }

    @lombok.Getter
    @lombok.Setter
    public static class Asset {
        @SerializedName("stream")
        private String assetStream;

        @SerializedName("dwn_high")
        private String assetDownloadHigh;

        @SerializedName("dwn_low")
        private String assetDownloadLow;
    }

    @lombok.Getter
    @lombok.Setter
    public static class Drm {
        @SerializedName("stream")
        private String tokenStream;

        @SerializedName("dwn_high")
        private String tokenDownloadHigh;

        @SerializedName("dwn_low")
        private String tokenDownloadLow;
    }

    @lombok.Getter
    public static class Download {
        @SerializedName("high")
        private String highUrl;

        @SerializedName("low")
        private String lowUrl;
    }

    /**
     * Prefers the nested data's drm string; without a data block it returns the stream token from
     * the top-level drm object.
     */
    public String getToken() {
        return this.data != null ? this.data.drm : this.drm.getTokenStream();
    }
}
