/*
 * Serializable user model; locale defaults to null when missing from input.
 */
package com.synelin.playvod.datasource.models.dvpass

import kotlinx.serialization.Serializable

@Serializable
data class DVPassUser(
    val locale: String? = null
)
