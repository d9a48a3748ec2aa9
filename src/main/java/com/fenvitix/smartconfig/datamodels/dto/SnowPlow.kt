/*
 * Serializable holder for an optional application ID, which defaults to null when the field is
 * absent.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class SnowPlow(
    val applicationID: String? = null,
)
