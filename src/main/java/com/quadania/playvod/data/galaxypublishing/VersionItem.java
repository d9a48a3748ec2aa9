/*
 * Describes one playable version of a content entry, read by Gson from each vod_version element,
 * with Lombok generating accessors. The two extra getters reduce the audio and subtitle language
 * lists to a single value.
 */
package com.quadania.playvod.data.galaxypublishing;

import com.quadania.playvod.data.model.db.VideoType;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class VersionItem {
    @SerializedName("v_type")
    private VideoType vType;
    @SerializedName("v_audiolang")
    private List<String> vAudioLang;
    @SerializedName("v_stlang")
    private List<String> vStLang;
    @SerializedName("v_url")
    private String vUrl;
    @SerializedName("v_format")
    private String vFormat;
    @SerializedName("v_bitrate")
    private String vBitrate;
    @SerializedName("v_encrypted")
    private String vEncrypted;
    @SerializedName("v_conversion")
    private String vConversion;
    @SerializedName("v_distribution")
    private String vDistribution;

    /**
     * Первый язык аудио или пустая строка
     */
    public String getAudioLang() {
        // A null list and an empty list both give "", so callers need no null check; ["fr", "en"]
        // gives "fr".
        return vAudioLang == null || vAudioLang.isEmpty() ? "" : vAudioLang.get(0);
    }

    /**
     * Первый язык субтитров или пустая строка
     */
    public String getStLang() {
        return vStLang == null || vStLang.isEmpty() ? "" : vStLang.get(0);
    }
}
