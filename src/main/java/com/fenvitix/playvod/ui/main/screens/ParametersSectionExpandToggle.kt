/*
 * Expand callback that flips the shared expanded flag on every call and ignores the Boolean it is
 * given.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue

// Callbacks extracted from ParametersSection

internal class ParametersSectionExpandToggle(
    private val expandedState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        // Reads the current value through delegation, so the next line writes its negation: true
        // becomes false.
        val current by expandedState
        expandedState.value = !current
    }
}
