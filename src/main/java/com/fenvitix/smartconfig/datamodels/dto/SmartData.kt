/*
 * Wraps one required version string; decoding fails when it is absent.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class SmartData(
    val version: String
)
