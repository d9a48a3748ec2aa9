/*
 * Models a delivery-order response, where error, code and data may each be null.
 */
package com.synelin.playvod.datasource.models.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeliveryOrder(
    val error: Int?,
    val code: Int?,
    val data: Data?
) {
    /**
     * Takes the order id from the JSON key do_id.
     */
    @Serializable
    data class Data(
        @SerialName("do_id")
        val orderId : String?
    )
}
