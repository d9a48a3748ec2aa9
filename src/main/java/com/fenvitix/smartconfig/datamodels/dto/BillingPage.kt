/*
 * Holds two optional base URL strings, each null when omitted from serialized input.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class BillingPage(val smartBuilderBaseURL: String? = null,
                       val callbackBaseURL: String? = null)
