/*
 * Kotlinx serialization model for a delivery list response: a top-level error and code plus a Data
 * wrapper holding Delivery entries, with every field nullable.
 */
package com.synelin.playvod.datasource.models.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeliveryList(
    val error: Int?,
    val code: Int?,
    val data: Data?,
){

    @Serializable
    data class Data(
        @SerialName("delivery")
        val deliveries: List<Delivery>?,
    )

    /**
     * JSON snake_case keys are renamed via SerialName; the DRM and purchase dates stay raw
     * strings, unparsed.
     */
    @Serializable
    data class Delivery(
        @SerialName("do_id")
        val orderId: String?,
        @SerialName("content_ref")
        val contentId: Int?,
        @SerialName("token_drm")
        val tokenDrm: Map<String,String>?,
        @SerialName("ins_date")
        val purchaseDate: String?,
        @SerialName("end_drm_date")
        val endDrmDate: String?,
        @SerialName("start_drm_date")
        val startDrmDate: String?,
    )
}
