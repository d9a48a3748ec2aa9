/*
 * Serializable wrapper whose only field is one ticket string.
 */
package com.synelin.datasource.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class RadioTicketDTO(val ticket: String)
