/*
 * Serializable top-level payload pairing a Meta block with a Results block; both fields are
 * required.
 */
package com.synelin.datasource.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class RadioDTO(
    val meta: Meta,
    val results: Results
)
