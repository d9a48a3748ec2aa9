/*
 * Holds an immutable snapshot of what the player shows: the current item, its container, playback
 * state and timing. Every field has a default, so an empty instance is IDLE at position zero.
 */
package com.synelin.playermanager.viewModels

data class PlayerUIState(
    val id: String = "",
    val url: String = "",
    val containerId: String = "",
    val containerParentId: String = "",
    val containerTitle: String = "",
    val containerContentType: String = "",
    val title: String = "",
    val author: String = "",
    val coverUrl: String? = null,
    val state: PlayState = PlayState.IDLE,
    val currentPosition: Long = 0L,
    val duration: Long = 0L
)
