/*
 * Carries four optional string attributes for kotlinx.serialization; each defaults to null, so
 * absent keys still decode.
 */
package com.synelin.playvod.datasource.models.dvpass

import kotlinx.serialization.Serializable

@Serializable
data class DVPassDimensions(
    val billingMode: String? = null,
    val billingChannel: String? = null,
    val orderChannel: String? = null,
    val networkChannel: String? = null
)
