/*
 * Semantics block that sets testTagsAsResourceId on its receiver, so test tags are exposed as
 * resource IDs.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object MyAccountSectionTestTags : (SemanticsPropertyReceiver) -> Unit {
    /**
     * The opt-in is needed because this setter is experimental in Compose UI.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }
}
