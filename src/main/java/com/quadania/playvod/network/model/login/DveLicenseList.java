/*
 * License response with the same code, error and messages envelope as DveApiObjectGeneric, but
 * with data as an object holding the delivery license list, so the checker needs its own overload
 * for it.
 */
package com.quadania.playvod.network.model.login;

import com.quadania.playvod.network.model.delivery.License;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DveLicenseList {
    @SerializedName("code")
    private String code;

    @SerializedName("error")
    private int error;

    @SerializedName("data")
    private Data data;

    @SerializedName("messages")
    private String errorMessage;

    public String getCode() {
        return code;
    }

    public int getError() {
        return error;
    }

    public DveLicenseList.Data getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns null when the response had no data object, rather than an empty list.
     */
    public List<License> getLicenses() {
        if (data != null) {
            return data.getLicenses();
        } else {
            return null;
        }
    }

    class Data {
        @SerializedName("delivery")
        private List<License> licenses;

        public List<License> getLicenses() {
            return licenses;
        }
    }
}
