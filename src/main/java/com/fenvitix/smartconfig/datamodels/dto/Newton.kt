/*
 * Serializable settings with an optional log level and tracing flag; omitted fields decode as
 * null.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class Newton(
    val logLevel: String? = null,
    val networkTracingEnabled: Boolean? = null
)
