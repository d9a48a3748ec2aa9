/*
 * Serializable payload whose countryCode property is read from the JSON key success.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Data(
    @SerialName("success") val countryCode: String,
)
