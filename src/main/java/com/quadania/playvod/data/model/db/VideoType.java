/*
 * Video kinds, which Gson reads from the JSON names program, ba and stream.
 */
package com.quadania.playvod.data.model.db;

import com.google.gson.annotations.SerializedName;

public enum VideoType {

    @SerializedName("program")
    MOVIE,
    @SerializedName("ba")
    TRAILER,
    @SerializedName("stream")
    STREAM
}
