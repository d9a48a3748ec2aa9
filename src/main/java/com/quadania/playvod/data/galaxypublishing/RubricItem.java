/*
 * Maps one rubric entry from the API's JSON with Gson, using hand-written getters and setters
 * instead of Lombok. As an Item it can fill ResponseData's data list, and as a Comparable it sorts
 * by its numeric id.
 */
package com.quadania.playvod.data.galaxypublishing;

import com.google.gson.annotations.SerializedName;

public class RubricItem implements Item, Comparable<RubricItem> {
    /**
     * Typed as Object, so Gson fills it with whatever shape the JSON holds, such as a map for an
     * object or a Double for a number; it has a getter but no setter.
     */
    @SerializedName("rub_trad")
    private Object rubTrad;
    @SerializedName("rub_id")
    private int rubricId;
    @SerializedName("rub_label")
    private String rubricLabel;
    @SerializedName("rub_id_pere")
    private int rubricIdPere;
    @SerializedName("camp_id")
    private String campaignId;
    @SerializedName("cmp_upd_date")
    private String cmpUpdateDate;

    public int getRubricId() {
        return rubricId;
    }

    public void setRubricId(int rubricId) {
        this.rubricId = rubricId;
    }

    public String getRubricLabel() {
        return rubricLabel;
    }

    public void setRubricLabel(String rubricLabel) {
        this.rubricLabel = rubricLabel;
    }

    public int getRubricIdPere() {
        return rubricIdPere;
    }

    public void setRubricIdPere(int rubricIdPere) {
        this.rubricIdPere = rubricIdPere;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getCmpUpdateDate() {
        return cmpUpdateDate;
    }

    public void setCmpUpdateDate(String cmpUpdateDate) {
        this.cmpUpdateDate = cmpUpdateDate;
    }

    public Object getRubTrad() {
        return rubTrad;
    }

    @Override
    public int compareTo(RubricItem o) {
        // Sorts ascending by id: with ids 5 and 12, 5 - 12 = -7, so 5 comes first.
        return rubricId - o.getRubricId();
    }
}
