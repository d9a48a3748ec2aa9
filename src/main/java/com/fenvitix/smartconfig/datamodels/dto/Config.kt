/*
 * Holds a configuration payload decoded with kotlinx.serialization; every property is nullable and
 * defaults to null, so any key may be missing from the input.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Config(
    val minVersion: String? = null,
    @SerialName("_packageName") val packageName: String? = null,
    val userAccounting: String? = null,
    val paymentProvider: String? = null,
    val paymentInfo: PaymentInfo? = null,
    val businessModel: BusinessModel? = null,
    val legals: Legals? = null,
    val environment: String? = null,
    val atom: Atom? = null,
    val snowPlow: SnowPlow? = null,
    val newton: Newton? = null,
    val countryCode: String? = null,
    val userDVE: UserDVE? = null,
    @SerialName("_countryTesting") val countryTesting: String? = null,
    val currencyCode: String? = null,
    val languageCodes: List<String>? = null,
    val galaxy: Galaxy? = null,
    val radio: Radio? = null,
    val drmProviders: List<DrmProviderConf>? = null
)
