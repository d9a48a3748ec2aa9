/*
 * Serializable response envelope with a nullable error code and nested payload.
 */
package com.synelin.datasource.datamodels.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ContentListDTO(
    val error:Int?,
    val data:Data?
){
    /**
     * The payload's item list is read from an inner "data" key; every field accepts JSON null.
     */
    @Serializable
    data class Data(
        @SerialName("total_items") val totalItems: Int?,
        @SerialName("data")
        val contentList:List<MediaDTO>?
    )
}
