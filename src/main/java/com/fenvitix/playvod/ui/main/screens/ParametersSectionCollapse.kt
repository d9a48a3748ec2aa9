/*
 * Callback that closes the section by writing false into the shared expanded state.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.runtime.MutableState

internal class ParametersSectionCollapse(
    private val expandedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expandedState.value = false
    }
}
