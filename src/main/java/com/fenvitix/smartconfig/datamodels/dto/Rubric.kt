/*
 * Serializable rubric; name, id and type must be present, while highlightCategoryID may be
 * missing.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class Rubric(
    val name: String,
    val id: Long,
    val type: String,
    val highlightCategoryID: Long? = null,
)
