package com.fenvitix.playvod.ui.main.screens

import androidx.compose.runtime.MutableState

// Flips the expanded state, ignoring the value passed in.
class ExpandedToggle(
    private val expandedDelegate: MutableState<Boolean>
) : (Boolean) -> Unit {
    /**
     * Two calls always return the state to where it started, whatever values are passed.
     */
    override fun invoke(p1: Boolean) {
        expandedDelegate.value = !expandedDelegate.value
    }
}
