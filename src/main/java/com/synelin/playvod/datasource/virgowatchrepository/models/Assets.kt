/*
 * Serializable model holding three required string values.
 */
package com.synelin.playvod.datasource.virgowatchrepository.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps the JSON keys dwn_high and dwn_low onto the camel-case properties.
 */
@Serializable
data class Assets(
    val stream: String,
    @SerialName("dwn_high")
    val dwnHigh: String,
    @SerialName("dwn_low")
    val dwnLow: String
)
