/*
 * Serializable holder for two optional sections, each null when absent from the input.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class BusinessModel(val loginAndSignUp: LoginAndSignUp? = null,
                         val contentTypeCreditsCost: ContentTypeCreditsCost? = null) {
}
