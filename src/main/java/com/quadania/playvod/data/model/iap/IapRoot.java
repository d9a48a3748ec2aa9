/*
 * Gson-mapped root of an in-app purchase screen description. It holds a colour, image lists for
 * top, left and bottom placement, and the product entries. Each image getter passes its list and
 * the requested ratio to RatioUtils.getUrl, and containsTrials scans the products for a trial
 * identifier.
 */
package com.quadania.playvod.data.model.iap;

import com.quadania.playvod.utils.RatioUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import lombok.Data;

@Data
public class IapRoot
{
    @SerializedName("color")
    private String color;

    @SerializedName("imgs_top")
    private ArrayList<IapImageDescription> topImages;

    @SerializedName("imgs_left")
    private ArrayList<IapImageDescription> leftImages;

    @SerializedName("imgs_bottom")
    private ArrayList<IapImageDescription> bottomImages;

    @SerializedName("product_ids")
    private ArrayList<IapProductId> productIds;

    @SerializedName("label_model_ga")
    private String labelModelGa;

    public String getTopImage(double ratioWidth, double ratioHeight)
    {
        return RatioUtils.getUrl(topImages, ratioWidth, ratioHeight);
    }

    public String getLeftImage(double ratioWidth, double ratioHeight)
    {
        return RatioUtils.getUrl(leftImages, ratioWidth, ratioHeight);
    }

    public String getBottomImage(double ratioWidth, double ratioHeight)
    {
        return RatioUtils.getUrl(bottomImages, ratioWidth, ratioHeight);
    }

    /**
     * Returns false when no product list was deserialized. Otherwise it returns true at the first
     * product whose id contains the lowercase substring trial, so premium_trial matches while
     * PREMIUM_TRIAL does not.
     */
    public boolean containsTrials()
    {
        if (productIds == null) return false;

        for (IapProductId id : productIds)
        {
            if (id.getId().contains("trial"))
                return true;
        }

        return false;
    }
}
