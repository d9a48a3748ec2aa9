/*
 * Serializable response model; subscriptionId defaults to null, so decoded input may omit it.
 */
package com.synelin.playvod.datasource.models.dvpass

import kotlinx.serialization.Serializable

@Serializable
data class DVPassResponse(
    val code: Int?,
    val message: String,
    val subscriptionId: String? = null,
    val detail: String?,
    val data: DVPassResponseData
)
