/*
 * Stateless semantics block; when invoked it sets testTagsAsResourceId, so test tags are exposed
 * as resource IDs.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object CustomerCareFourthTestTags : (SemanticsPropertyReceiver) -> Unit {
    /**
     * The opt-in is needed because this setter is experimental.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }
}
