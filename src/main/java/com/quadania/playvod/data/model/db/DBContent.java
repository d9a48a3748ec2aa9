package com.quadania.playvod.data.model.db;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A catalogue item as cached from the publishing API. The versions are the video_version rows
 * whose content_id points here.
 */
@Data
@DatabaseTable(tableName = "content")
public class DBContent {

    @DatabaseField(id = true, columnName = "ctt_id")
    private String id;

    @DatabaseField(columnName = "ctt_label")
    private String label;

    @DatabaseField(columnName = "ctt_number")
    private String number;

    @DatabaseField(columnName = "vod_actor")
    private String actors;

    @DatabaseField(columnName = "vod_director")
    private String director;

    @DatabaseField(columnName = "ctt_warning_age")
    private int age;

    @DatabaseField(columnName = "vod_prod_year")
    private int year;

    @DatabaseField(columnName = "ctt_description")
    private String description;

    @DatabaseField(columnName = "vod_duration")
    private int duration;

    @DatabaseField(columnName = "ded_cover")
    private String defCover;

    @DatabaseField(columnName = "small_cover")
    private String smallCover;

    @DatabaseField(columnName = "medium_cover")
    private String mediumCover;

    @DatabaseField(columnName = "land_small")
    private String landSmallCover;

    @DatabaseField(columnName = "land_big")
    private String landBigCover;

    @DatabaseField(columnName = "ctt_svod")
    private boolean svod;

    @DatabaseField(columnName = "ctt_oneshot")
    private boolean oneShot;

    @DatabaseField(columnName = "ctt_subscription")
    private boolean subscription;

    @DatabaseField(columnName = "ctt_price_promo")
    private String promo;

    @DatabaseField(columnName = "ctt_price")
    private String price;

    @DatabaseField(columnName = "ctt_parent")
    private String parent;

    @DatabaseField(columnName = "ctt_typ_label")
    private String type;

    @DatabaseField(columnName = "ctt_rub")
    private String rubric;

    @DatabaseField(columnName = "drm_end_date")
    private long drmEndDate;

    @DatabaseField(columnName = "order_type")
    private String orderType;

    @DatabaseField(columnName = "v_new_drm")
    private boolean newDrm;

    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    @ForeignCollectionField(foreignFieldName = "content")
    private ForeignCollection<DBVideoVersion> versions;

    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private List<DBVideoVersion> loadedVersions;

    /** The versions read once from the foreign collection (empty when the row has none). */
    public List<DBVideoVersion> getLoadedVersions() {
        if (loadedVersions == null) {
            loadedVersions = versions == null ? new ArrayList<>() : new ArrayList<>(versions);
        }
        return loadedVersions;
    }

    /** Forgets the versions read so far, so the next read takes them from the database again. */
    public void clear() {
        loadedVersions = null;
    }

    /** The poster for a list cell: the small cover on low-density screens, else the medium one. */
    public String getPosterForList(float density) {
        String cover = density <= 1.5f ? smallCover : mediumCover;
        return cover != null ? cover : defCover;
    }
}
