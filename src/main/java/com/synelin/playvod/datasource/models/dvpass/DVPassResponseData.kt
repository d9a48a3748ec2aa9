/*
 * Holds one DVPass response body decoded with kotlinx.serialization; every property defaults to
 * null, so absent JSON keys decode without error, and customization stays raw JSON.
 */
package com.synelin.playvod.datasource.models.dvpass

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * SerialName maps operationId, correlationId and the keyword package onto other property names;
 * package and offer both decode as Offer.
 */
@Serializable
data class DVPassResponseData(
    val status: String? = null,
    val type: String? = null,
    @SerialName("operationId") val operationID: String? = null,
    @SerialName("correlationId") val correlationID: String? = null,
    val oneShot: DVPassOneShot? = null,
    val creationDate: String? = null,
    val date: String? = null,
    val user: DVPassUser? = null,
    val data: DVPassData? = null,
    val customization: JsonElement? = null,
    val dimensions: DVPassDimensions? = null,
    @SerialName("package") val dvPassResponseDataPackage: Offer? = null,
    val offer: Offer? = null,
)
