/*
 * Calls close on the open flag first, then fires the dialog callback, always in that order.
 */
package com.fenvitix.playvod.ui.onboarding

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.closeAndTrigger(
    isOpen: MutableState<Boolean>,
    triggerDialog: () -> Unit
) {
    close(isOpen)
    triggerDialog()
}
