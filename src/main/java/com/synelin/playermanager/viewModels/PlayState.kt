/*
 * Names the playback phases a player can report, from a media change through to finished.
 */
package com.synelin.playermanager.viewModels

enum class PlayState {
    MEDIA_CHANGED,
    IDLE,
    PREPARING,
    PLAYING,
    PAUSED,
    BUFFERING,
    FINISHED
}
