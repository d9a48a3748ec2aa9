/*
 * Keeps one shared loading-state view model for the whole process.
 */
package com.fenvitix.playvod.state

object LoadingDrmComponentsState {
    val viewModel = LoadingDrmComponentsViewModel()
}
