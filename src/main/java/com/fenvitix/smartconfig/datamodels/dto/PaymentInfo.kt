/*
 * Serializable payment root grouping store locale, subscription detail and one-shot data, each
 * null unless present.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class PaymentInfo(
    val storeLocale: StoreLocale? = null,
    val subscription: PaymentDetail? = null,
    val oneShot: OneShot? = null,
)
