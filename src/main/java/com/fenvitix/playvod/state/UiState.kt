/*
 * Represents an operation result as either an error holding an Error or one shared success object.
 */
package com.fenvitix.playvod.state

/**
 * MVI concept UIState
 */
sealed class UiState {
    data class UIError(val error: Error) : UiState()
    object UISuccess : UiState()

    companion object {
        val SERVICE_UNAVAILABLE: String = "SERVICE_UNAVAILABLE"
    }
}
