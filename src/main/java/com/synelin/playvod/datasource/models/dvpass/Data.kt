/*
 * Serializable holder whose meta string defaults to empty when absent from input.
 */
package com.synelin.playvod.datasource.models.dvpass

import kotlinx.serialization.Serializable

@Serializable
data class Data(val meta: String = "")
