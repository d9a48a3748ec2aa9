/*
 * Serializable offer record whose fields are all nullable and default to null when absent.
 */
package com.synelin.playvod.datasource.models.dvpass

import kotlinx.serialization.Serializable

@Serializable
data class Offer(
    val id: Long? = null,
    val commercialName: String? = null,
    val owner: String? = null,
    val legal: String? = null
)
