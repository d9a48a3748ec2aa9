/*
 * Serializable cost record for one content type, with three optional integer amounts that stay
 * null when missing.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class ContentCreditCost(val contentType: ContentType? = null,
                             val subscription: Int? = null,
                             val onDemand: Int? = null,
                             val retro: Int? = null) {
}
