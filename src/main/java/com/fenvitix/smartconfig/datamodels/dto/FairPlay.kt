/*
 * Holds the FairPlay license and certificate URLs from serialized configuration.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

/**
 * Both URLs default to null when absent.
 */
@Serializable
class FairPlay(
    val licensingURL: String? = null,
    val certificateURL: String? = null,
)
