/*
 * Gson model whose data object carries a single server date. The annotation is written as
 * @lombok.Data because the nested class Data would shadow that simple name.
 */
package com.quadania.playvod.network.model.smartconfig;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

@lombok.Data
public class SmartConfigDate {
    @SerializedName("code")
    private String code;

    @SerializedName("error")
    private int error;

    @SerializedName("data")
    private Data data;

    public class Data {
        @SerializedName("date")
        private Date date;

        public Date getDate() {
            return date;
        }
    }
}
