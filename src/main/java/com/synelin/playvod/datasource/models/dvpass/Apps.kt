/*
 * Serializable app record whose default values let decoding succeed when fields are missing.
 */
package com.synelin.playvod.datasource.models.dvpass

import kotlinx.serialization.Serializable

@Serializable
data class Apps(
    val currency: String = "",
    val environment: String = "",
    val price: Double = 0.0,
    val receipt: String = ""
)
