/*
 * Semantics block that sets testTagsAsResourceId on its receiver whenever it is invoked, and holds
 * no state.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object DeleteSectionTestTags : (SemanticsPropertyReceiver) -> Unit {
    /**
     * The opt-in is required because this setter is experimental in Compose UI.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }
}
