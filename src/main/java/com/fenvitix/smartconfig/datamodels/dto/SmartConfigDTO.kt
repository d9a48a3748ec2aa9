/*
 * Serializable wrapper holding integer code and error values alongside a SmartConfigData payload.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class SmartConfigDTO(
    val code: Int,
    val error: Int,
    val data: SmartConfigData
) {

}
