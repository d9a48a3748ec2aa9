/*
 * Serializable artist with an optional name; decoding requires the "img_url" key.
 */
package com.synelin.datasource.datamodels.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Artist(
    val name: String?,
    @SerialName("img_url") val imgURL: String
)
