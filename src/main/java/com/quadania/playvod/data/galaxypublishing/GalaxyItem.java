/*
 * Holds one content entry as Gson maps it from the API's JSON, each field bound to a key by
 * @SerializedName, with Lombok's @Data adding accessors, equals, hashCode and toString. As an Item
 * it can fill ResponseData's data list, and each version entry is a VersionItem.
 */
package com.quadania.playvod.data.galaxypublishing;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

/**
 * Элемент контента из EPL Galaxy
 */
@Data
public class GalaxyItem implements Item {
    /**
     * Уникальный id
     */
    @SerializedName("ctt_id")
    private String cctId;
    /**
     * Назание
     */
    @SerializedName("ctt_label")
    private String cctLabel;
    /**
     * Номер
     */
    @SerializedName("ctt_number")
    private String cctNumber;
    /**
     * Lombok drops the is prefix of a boolean field, so this gives isOneShot() and setOneShot();
     * the two flags below follow the same rule.
     */
    @SerializedName("ctt_oneshot")
    private boolean isOneShot;
    @SerializedName("ctt_subscription")
    private boolean isSubscription;
    @SerializedName("ctt_svod")
    private boolean isSvod;

    /**
     * Gson reads this key into a Covers object, not a plain string.
     */
    @SerializedName("ctt_cover_url")
    private Covers covers;
    /**
     * Рубрики
     */
    @SerializedName("ctt_rub")
    private List<String> rubrics;
    /**
     * Актёры
     */
    @SerializedName("vod_actor")
    private String vodActor;
    /**
     * Режиссёр
     */
    @SerializedName("vod_director")
    private String vodDirector;

    /**
     * предупреждение при просмотре
     */
    @SerializedName("ctt_warning_age")
    private int age;
    /**
     * год выпуска
     */
    @SerializedName("vod_prod_year")
    private int vodProdYear;
    /**
     * продолжительность
     */
    @SerializedName("vod_duration")
    private int vodDuration;
    @SerializedName("ctt_description")
    private String cttDescription;
    @SerializedName("ctt_price_promo_custom")
    private String pricePromo;
    /**
     * Prices are kept as text and are not parsed into numbers here.
     */
    @SerializedName("ctt_price")
    private String price;
    @SerializedName("ctt_typ_parent")
    private String parentType;
    @SerializedName("ctt_typ_label")
    private String typeLabel;
    /**
     * Without an initializer, a response that lacks vod_version leaves this null.
     */
    @SerializedName("vod_version")
    private List<VersionItem> versionItems;
}
