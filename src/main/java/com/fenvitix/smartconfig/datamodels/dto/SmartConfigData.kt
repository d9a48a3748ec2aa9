/*
 * Decoded configuration payload: Android, common and listed configs, plus optional version data
 * read from a snake_case key.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SmartConfigData(
    val androidConfig: Config,
    val commonConfig : Config,
    val configs : List<Config>,
    @SerialName("smartconfig_data") val smartconfigData: SmartData? = null
)
