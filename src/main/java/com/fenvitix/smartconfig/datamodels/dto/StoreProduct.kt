/*
 * Serializable product entry with optional SKU, price and quantity, all defaulting to null.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class StoreProduct(
    val sku: String? = null,
    val price: Double? = null,
    val quantity: Int? = null,
)
