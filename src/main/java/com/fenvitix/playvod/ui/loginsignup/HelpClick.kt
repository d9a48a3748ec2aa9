/*
 * An (Int) -> Unit click handler that hides the segmented control, loads signupViewModel.helpUrl
 * into url, opens the bottom sheet when that URL is non-empty, then logs the tap.
 */
package com.fenvitix.playvod.ui.loginsignup

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import com.synelin.playvod.logger.logs.DebugEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HelpClick(
    private val hideSegmentedControlledButton: MutableState<Boolean>,
    private val url: MutableState<String>,
    private val signupViewModel: SignupViewModel,
    private val coroutineScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        hideSegmentedControlledButton.value = true
        url.value = signupViewModel.helpUrl
        if (url.value != "") {
            // show() suspends, so it is launched here, and the log call below does not wait for
            // it.
            coroutineScope.launch {
                sheetState.show()
            }
        }
        DebugEvents.sendInteractionEvent("help web view", "tapped")
    }
}
