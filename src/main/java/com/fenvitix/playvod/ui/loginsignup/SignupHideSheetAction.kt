/*
 * Builds a no-argument callback that hides a modal bottom sheet inside the given coroutine scope
 * and then clears a flag for the segmented control.
 */
package com.fenvitix.playvod.ui.loginsignup

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SignupHideSheetAction(
    private val coroutineScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val hideSegmentedControlledButton: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            sheetState.hide()
            // This runs only after the suspending hide() returns, so the flag stays true if the
            // coroutine is cancelled mid-hide.
            hideSegmentedControlledButton.value = false
        }
    }
}

internal fun signupHideSheetAction(
    coroutineScope: CoroutineScope,
    sheetState: ModalBottomSheetState,
    hideSegmentedControlledButton: MutableState<Boolean>,
): () -> Unit =
    SignupHideSheetAction(
        coroutineScope = coroutineScope,
        sheetState = sheetState,
        hideSegmentedControlledButton = hideSegmentedControlledButton,
    )
