/*
 * Gson model of a license record, mapping the JSON names "content_ref", "end_drm_date",
 * "ins_date", "do_id" and "order_type" onto fields with Lombok-generated accessors.
 */
package com.quadania.playvod.network.model.delivery;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "")
public class License {

    /**
     * Only the JSON name "content_ref" fills galaxyId.
     */
    @SerializedName("content_ref")
    @Getter
    private String galaxyId;
    @SerializedName("end_drm_date")
    @Getter
    private Date endDrmDate;
    @SerializedName("ins_date")
    @Getter
    private Date insDate;
    @SerializedName("do_id")
    @Getter
    @Setter
    private String doId;
    @SerializedName("order_type")
    @Getter
    @Setter
    private int orderType;
}
