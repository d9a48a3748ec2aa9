/*
 * Serializable list response carrying an error code and a nested payload, every field nullable.
 */
package com.synelin.datasource.datamodels.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ItemListDTO(
    val error: Int?,
    val data: Data?
) {
    /**
     * The JSON key "data" is read into contentList.
     */
    @Serializable
    data class Data(
        @SerialName("total_items") val totalItems: Int?,
        @SerialName("data") val contentList: List<ItemDTO>?
    )
}
