/*
 * Serializable record pairing a rubric's Long ID with a customization type string.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class RubricCustomization(
    val rubricID: Long,
    val customizationType: String,
) {

}
