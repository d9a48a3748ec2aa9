/*
 * Serializable session metadata; session_name and session_id map from snake_case keys, all fields
 * required.
 */
package com.synelin.datasource.datamodels.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Meta(
    @SerialName("session_name") val sessionName: String,
    @SerialName("session_id") val sessionID: String,
    val kind: String,
)
