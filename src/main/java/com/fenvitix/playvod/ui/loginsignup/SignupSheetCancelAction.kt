/*
 * Builds a callback that starts showing a modal bottom sheet, sets isOpen to false and then calls
 * onCancel.
 */
package com.fenvitix.playvod.ui.loginsignup

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class SignupSheetCancelAction(
    private val coroutineScope: CoroutineScope,
    private val isOpen: androidx.compose.runtime.MutableState<Boolean>,
    private val onCancel: () -> Unit,
    private val sheetState: ModalBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        // launch returns without waiting for show() to complete, so the next two lines run while
        // the sheet may still be appearing.
        coroutineScope.launch { sheetState.show() }
        isOpen.value = false
        // Called after isOpen is changed, so onCancel already sees the flag as false.
        onCancel()
    }
}

internal fun signupSheetCancelAction(
    coroutineScope: CoroutineScope,
    isOpen: androidx.compose.runtime.MutableState<Boolean>,
    onCancel: () -> Unit,
    sheetState: ModalBottomSheetState,
): () -> Unit =
    SignupSheetCancelAction(
        coroutineScope = coroutineScope,
        isOpen = isOpen,
        onCancel = onCancel,
        sheetState = sheetState,
    )
