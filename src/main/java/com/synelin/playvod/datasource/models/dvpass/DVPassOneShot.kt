/*
 * Holds an id, status and two dates as unparsed strings; each field is optional and null when
 * absent.
 */
package com.synelin.playvod.datasource.models.dvpass

import kotlinx.serialization.Serializable

@Serializable
data class DVPassOneShot(
    val oneShotId: String? = null,
    val status: String? = null,
    val oneShotDate: String? = null,
    val expirationDate: String? = null
)
