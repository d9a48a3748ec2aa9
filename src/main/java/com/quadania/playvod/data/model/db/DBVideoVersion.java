/*
 * Stores one playable video of a content in the video_version table: its kind, playing type, URL,
 * format, bitrate, encryption and distribution, with a foreign link to the content row.
 * convertPlayingType builds a language label such as VF from audio and subtitle languages,
 * isDownload tells whether the distribution marks a download copy, and clear resets an instance
 * for reuse.
 */
package com.quadania.playvod.data.model.db;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import lombok.Data;

@Data
@DatabaseTable(tableName = "video_version")
public class DBVideoVersion implements Serializable {

    public static final String DOWNLOAD_KEY = "download";

    public static final String VF = "VF";
    public static final String VO = "VO";
    public static final String VOST = "VOST-";

    public static final String CONTENT_ID = "content_id";
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible class changes.
     */
    private static final long serialVersionUID = 422L;
    public static final String LOCAL_CONTENT_ID = "local_content_id";
    public static final String TYPE = "v_type";

    public static final String PLAYING_TYPE = "v_playing_type";
    public static final String URL = "v_url";

    public static final String FORMAT = "v_format";
    public static final String BITRATE = "v_bitrate";
    public static final String ENCRYPTION = "v_encrypted";

    public static final String DISTRIBUTION = "v_distribution";

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = CONTENT_ID, foreign = true, foreignAutoRefresh = true)
    private DBContent content;

    /**
     * Stored by ordinal, so VideoType constants must keep their order.
     */
    @DatabaseField(columnName = TYPE, dataType = DataType.ENUM_INTEGER)
    private VideoType type;

    @DatabaseField(columnName = PLAYING_TYPE)
    private String playingType;

    @DatabaseField(columnName = URL)
    private String url;

    @DatabaseField(columnName = FORMAT)
    private String format;

    @DatabaseField(columnName = BITRATE)
    private String bitrate;

    @DatabaseField(columnName = ENCRYPTION)
    private String encryption;

    @DatabaseField(columnName = DISTRIBUTION)
    private String distribution;

    /**
     * French audio wins over subtitles: ("FR", "en") gives "VF", ("en", "en") gives "VOST-EN", and
     * ("en", null or "") gives "VO"; toUpperCase uses the default locale.
     */
    public static String convertPlayingType(String audioTrack, String subtitleLanguage) {
        if ("fr".equalsIgnoreCase(audioTrack)) {
            return VF;
        } else if (!TextUtils.isEmpty(subtitleLanguage)) {
            return VOST + subtitleLanguage.toUpperCase();
        } else {
            return VO;
        }
    }

    public void clear() {
        id = 0;
        content = null;
        type = null;
        playingType = null;
        url = null;
        format = null;
        bitrate = null;
        encryption = null;
        distribution = null;
    }

    /**
     * Compared case-insensitively, so "Download" also matches, and a null distribution gives
     * false.
     */
    public boolean isDownload() {
        return DOWNLOAD_KEY.equalsIgnoreCase(distribution);
    }

}
