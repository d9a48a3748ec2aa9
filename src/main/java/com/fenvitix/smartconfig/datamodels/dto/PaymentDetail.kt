/*
 * Serializable payment data with store products, enabled product strings and a billing page, each
 * nullable and null when absent.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaymentDetail(
    val storeProducts: List<StoreProduct>?=null,
    val enabledProducts: List<String>?=null,
    val billingPage: BillingPage? = null
)
