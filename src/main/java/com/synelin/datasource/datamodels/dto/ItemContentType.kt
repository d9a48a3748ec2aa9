/*
 * Decodes a JSON object's "type" string and nullable "display_order" number into Kotlin
 * properties.
 */
package com.synelin.datasource.datamodels.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ItemContentType(
    @SerialName("display_order")
    val displayOrder: Int?,
    @SerialName("type")
    val contentType: String
)
