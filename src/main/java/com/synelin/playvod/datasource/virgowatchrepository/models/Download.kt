/*
 * Serializable pair of required string values, high and low, decoded as they stand.
 */
package com.synelin.playvod.datasource.virgowatchrepository.models

import kotlinx.serialization.Serializable

@Serializable
data class Download(
    val high: String,
    val low: String
)
