/*
 * Playlist data with its tracks, read and written through kotlinx.serialization.
 */
package com.synelin.datasource.datamodels.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key track_count fills trackCount.
 */
@Serializable
data class Playlist(
    val id: Long,
    val name: String,
    val duration: Long,
    @SerialName("track_count")
    val trackCount: Long,
    val tracks: List<Track>
)
