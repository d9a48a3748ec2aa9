/*
 * Serializable DRM settings whose FairPlay and Widevine parts must both be present when decoding.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
class DrmConfiguration(
    val fairPlay: FairPlay,
    val widevine: Widevine
)
