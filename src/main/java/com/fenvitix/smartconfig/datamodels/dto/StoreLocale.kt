/*
 * Serializable pair of optional country and currency codes, each null when missing.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class StoreLocale(
    val countryCode: String? = null,
    val currencyCode: String? = null,
)
