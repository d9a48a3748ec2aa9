/*
 * Serializable radio entry; both fields default to null when missing from decoded input.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class Radio(
    val streamPartnerID: Long? = null,
    val countryCode: String? = null,
)
