/*
 * Serializable response holding a status code, plus optional error and payload fields.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class GeoIpDTO(
    val code: Int,
    val error: Int?,
    val data: Data?,
)
