/*
 * An (Int) -> Unit adapter that binds the view model, the selected-index and url states, the scope
 * and the sheet state once, so callers pass only the new index.
 */
package com.fenvitix.playvod.ui.loginsignup

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class SegmentedIndexChange(
    private val signupViewModel: SignupViewModel,
    private val selectedIndex: MutableState<Int>,
    private val url: MutableState<String>,
    private val coroutineScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // All the work happens in onSegmentedSelectedIndexChange, and index goes in as its third
        // argument.
        onSegmentedSelectedIndexChange(
            signupViewModel,
            selectedIndex,
            index,
            url,
            coroutineScope,
            sheetState
        )
    }
}
