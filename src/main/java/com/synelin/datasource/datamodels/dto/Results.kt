/*
 * Serializable holder that nests one required Radio inside RadioDTO's results field.
 */
package com.synelin.datasource.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class Results(
    val radio: Radio
)
