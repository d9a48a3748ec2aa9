/*
 * Callable action that consumes all credits through the debug view model, doing nothing when the
 * model is null.
 */
package com.fenvitix.playvod.ui.main.screens

import com.fenvitix.playvod.viewmodels.DebugViewModel

internal class ConsumeAllCreditsAction(private val debugViewModel: DebugViewModel?) : () -> Unit {
    override fun invoke() {
        debugViewModel?.consumeAllCredits()
    }
}
