package com.synelin.playvod.datasource.models.virgowatch

import kotlinx.serialization.Serializable

/**
 * equals and hashCode compare drm_info by array reference, not content.
 */
@Serializable
data class Token
    (
    val token: String,
    val drm_info: ByteArray,
    val kid: String
)
