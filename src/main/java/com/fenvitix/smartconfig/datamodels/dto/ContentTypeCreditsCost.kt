/*
 * Serializable holder for per-sale-mode credit costs and a default, both optional.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class ContentTypeCreditsCost(
    val saleModes: List<ContentCreditCost>? = null,
    val default: ContentType? = null
)
