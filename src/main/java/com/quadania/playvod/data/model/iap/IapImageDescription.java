/*
 * Image entry that Gson fills from the width, height and url keys; Lombok @Data adds the getters,
 * setters, equals and toString.
 */
package com.quadania.playvod.data.model.iap;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class IapImageDescription
{
    @SerializedName("width")
    private double width;

    @SerializedName("height")
    private double height;

    @SerializedName("url")
    private String url;
}
