/*
 * Generic response envelope: a status code, an error number, data as a string-keyed map of T, and
 * the server's message text.
 */
package com.quadania.playvod.network.model.login;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import lombok.Data;

@Data
public class DveApiObjectGeneric<T> {
    @SerializedName("code")
    private String code;

    @SerializedName("error")
    private int error;

    @SerializedName("data")
    private Map<String, T> data;

    @SerializedName("messages")
    private String errorMessage;
}
