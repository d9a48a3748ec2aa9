/*
 * Request body for kotlinx serialization; every field has a default, so CreateRequestBody() builds
 * a request with empty values.
 */
package com.synelin.playvod.datasource.models.dvpass

import kotlinx.serialization.Serializable

@Serializable
data class CreateRequestBody(
    val apps: Apps = Apps(),
    val correlationId: String ="",
    val countryCode: String = "",
    val data: Data = Data(),
    val subscriptionId: String = ""
)
