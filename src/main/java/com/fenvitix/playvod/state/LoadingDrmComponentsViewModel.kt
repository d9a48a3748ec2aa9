/*
 * Keeps the play and download loading flags in one observable state, and each setter copies the
 * snapshot and changes only its own flag.
 */
package com.fenvitix.playvod.state

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class LoadingDrmComponentsViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(LoadingDrmComponentsUIState())

    val uiState: StateFlow<LoadingDrmComponentsUIState> = _uiState.asStateFlow()


    /** For play**/
    fun updatePlayState(value: Boolean) {
        // update applies the copy atomically, so concurrent play and download writes never drop
        // each other.
        _uiState.update {
            it.copy(
                playIsLoading = value
            )
        }
    }

    /** For download**/
    fun updateDownloadState(value: Boolean) {
        _uiState.update {
            it.copy(
                downloadIsLoading = value
            )
        }
    }

}
