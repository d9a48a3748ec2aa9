/*
 * Serializable user record whose distribution group decodes to null when missing.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class SmartUser(
    val distributionGroup: String? = null
)
