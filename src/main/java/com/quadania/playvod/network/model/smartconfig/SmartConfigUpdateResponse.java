/*
 * Gson model for the smart-config update reply, whose data holds a boxed success flag.
 * @lombok.Data is fully qualified because the nested Data class shadows that name.
 */
package com.quadania.playvod.network.model.smartconfig;

import com.google.gson.annotations.SerializedName;

@lombok.Data
public class SmartConfigUpdateResponse {
    @SerializedName("code")
    private String code;
    @SerializedName("error")
    private int error;
    @SerializedName("messages")
    private String message;

    @SerializedName("data")
    private Data data;

    public static class Data {
        @SerializedName("success")
        private Boolean success;

        public Boolean getSuccess() {
            return success;
        }
    }
}
