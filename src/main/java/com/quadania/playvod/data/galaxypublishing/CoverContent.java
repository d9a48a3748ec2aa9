/*
 * Holds one cover image as Gson reads it from JSON (preview URL, ratio, width, height and area),
 * with Lombok generating accessors, equality and toString.
 */
package com.quadania.playvod.data.galaxypublishing;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode
public class CoverContent {
    @SerializedName("preview_url")
    private String url;
    @SerializedName("ratio")
    private float ratio;
    @SerializedName("w")
    private int width;
    @SerializedName("h")
    private int h;
    @SerializedName("area")
    private int sizeInPixels;
}
