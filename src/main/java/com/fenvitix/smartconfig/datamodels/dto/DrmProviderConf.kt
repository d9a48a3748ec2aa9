/*
 * Holds one DRM provider's settings, decoded with kotlinx.serialization from configuration data.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so missing keys decode without error.
 */
@Serializable
class DrmProviderConf(
    val providerName: String? = null,
    val contentLicenseName: String? = null,
    val contentLicenseId: Int? = null,
    val getTokenURL: String? = null,
    val configuration: DrmConfiguration? = null,
)
