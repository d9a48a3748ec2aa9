package com.quadania.playvod.network.model.rate;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class RateResponse {
    /**
     * The JSON keys differ from the field names: "status" fills code and "content" fills data.
     */
    @SerializedName("status")
    private String code;

    @SerializedName("content")
    private List<Rate> data;

    /**
     * Data contained into RateResponse instance
     */
    public static class Rate {

        /**
         * Rate given by users
         */
        @SerializedName("userRate")
        private String userRate;

        /**
         * Rate given by critics
         */
        @SerializedName("pressRate")
        private String pressRate;

        /**
         * @return null if rate should not be shown, rate otherwise
         */
        public String getUserRate() {
            // Both the literal text "null" and an empty string count as no rating, so callers need
            // to test only for null.
            return userRate == null || userRate.equals("null") || userRate.isEmpty() ? null : userRate;
        }

        /**
         * @return null if rate should not be shown, rate otherwise
         */
        public String getPressRate() {
            // Same rule as getUserRate.
            return pressRate == null || pressRate.equals("null") || pressRate.isEmpty() ? null : pressRate;
        }
    }
}
