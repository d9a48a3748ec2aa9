/*
 * Packages a view model, two mutable states, a coroutine scope and a bottom sheet state into an
 * index-change callback. Each call forwards the new index with every captured object to
 * onSegmentedSelectedIndexChange, so that function gets the same state holders on each selection.
 */
package com.fenvitix.playvod.ui.loginsignup

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class SignupSegmentedSelectionChange(
    private val signupViewModel: SignupViewModel,
    private val selectedIndex: MutableState<Int>,
    private val url: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // Arguments are passed by position, so their order has to match that function's parameter
        // list.
        onSegmentedSelectedIndexChange(
            signupViewModel,
            selectedIndex,
            index,
            url,
            coroutineScope,
            sheetState,
        )
    }
}

internal fun signupSegmentedSelectionChange(
    signupViewModel: SignupViewModel,
    selectedIndex: MutableState<Int>,
    url: MutableState<String>,
    coroutineScope: CoroutineScope,
    sheetState: ModalBottomSheetState,
): (Int) -> Unit =
    SignupSegmentedSelectionChange(
        signupViewModel = signupViewModel,
        selectedIndex = selectedIndex,
        url = url,
        coroutineScope = coroutineScope,
        sheetState = sheetState,
    )
