package com.quadania.playvod.data.galaxypublishing;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

//Generic wrapper of an API response
@Data
@ToString
@EqualsAndHashCode
public class GalaxyApiObject<T extends Item> {
    //Contains actual data
    @SerializedName("data")
    ResponseData<T> data;

    /**
     * When the key is absent from the JSON, Gson leaves these int fields at 0.
     */
    @SerializedName("code")
    private int code;

    @SerializedName("error")
    private int error;
}
