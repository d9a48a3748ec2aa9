/*
 * Serializable pair of optional PaymentDetail values; either one left out of the input decodes as
 * null.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class OneShot(
    val onDemand: PaymentDetail? = null,
    val credits: PaymentDetail? = null
) {
}
