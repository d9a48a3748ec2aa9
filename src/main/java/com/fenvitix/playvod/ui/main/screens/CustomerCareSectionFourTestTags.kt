/*
 * Semantics block for a section; invoking it sets testTagsAsResourceId so tagged nodes are exposed
 * as resource IDs.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object CustomerCareSectionFourTestTags : (SemanticsPropertyReceiver) -> Unit {
    /**
     * The opt-in is required because this setter is experimental in Compose UI.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }
}
