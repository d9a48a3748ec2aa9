/*
 * Data model holding a stream string, session id, and DRM, asset, download and file-size details
 * for kotlinx.serialization.
 */
package com.synelin.playvod.datasource.virgowatchrepository.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails if any key is absent; drm_end, drm_view and
 * sessionId map to renamed properties.
 */
@Serializable
data class VirgoWatchModel(
    @SerialName("drm_end")
    val drmEnd: String,

    @SerialName("drm_view")
    val drmView: Long,

    val stream: String,
    val drm: Assets,
    val download: Download,
    val filesize: Filesize,
    val oldmode: Long,

    @SerialName("sessionId")
    val sessionID: String,

    val assets: Assets
)
