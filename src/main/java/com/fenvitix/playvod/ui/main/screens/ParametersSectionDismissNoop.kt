/*
 * Dismiss callback that ignores every call and changes no state.
 */
package com.fenvitix.playvod.ui.main.screens

// No-op callback

internal object ParametersSectionDismissNoop : () -> Unit {

    override fun invoke() {
        // no-op
    }
}
