/*
 * Gson-mapped description of one purchasable product. The serialized JSON keys map onto fields,
 * and Lombok @Data generates the accessors. getImage hands the product's image list, with the
 * requested width/height ratio, to RatioUtils.getUrl to pick a URL.
 */
package com.quadania.playvod.data.model.iap;

import com.quadania.playvod.utils.RatioUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import lombok.Data;

@Data
public class IapProductId
{
    @SerializedName("id")
    private String id;

    @SerializedName("bizzofer_id")
    private String bizzoferId;

    @SerializedName("support_id")
    private String supportId;

    @SerializedName("label_ga")
    private String label;

    @SerializedName("label_mat")
    private String labelMat;

    @SerializedName("label_gct")
    private String labelGCT;

    @SerializedName("imgs")
    private ArrayList<IapImageDescription> imgs;

    public String getImage(double ratioWidth, double ratioHeight)
    {
        return RatioUtils.getUrl(imgs, ratioWidth, ratioHeight);
    }
}
