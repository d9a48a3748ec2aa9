/*
 * Serializable holder for an optional meta string, which is null when the input omits it.
 */
package com.synelin.playvod.datasource.models.dvpass

import kotlinx.serialization.Serializable

@Serializable
data class DVPassData(
    val meta: String? = null
)
