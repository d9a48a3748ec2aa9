/*
 * Serializable campaign record with a country code and two rubric lists; no field has a default,
 * so every constructor call must pass all four.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class Galaxy (
   val campaignID: Long?,
   val countryCode: String?,
   val rubrics: List<Rubric>?,
   val rubricCustomizations: List<RubricCustomization>?
)
