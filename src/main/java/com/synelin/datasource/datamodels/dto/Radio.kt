/*
 * Radio data that embeds its full Playlist, read and written through kotlinx.serialization.
 */
package com.synelin.datasource.datamodels.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key playlist_id fills playlistID.
 */
@Serializable
data class Radio (
    val id: Long,
    @SerialName("playlist_id")
    val playlistID: Long,
    val name: String,
    val status: Long,
    val playlist: Playlist
)
