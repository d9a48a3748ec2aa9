/*
 * Stateless semantics block whose only effect is to set testTagsAsResourceId to true on the
 * receiver passed in.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object CustomerCareSectionTestTags : (SemanticsPropertyReceiver) -> Unit {
    /**
     * The opt-in is needed because the property is marked experimental in Compose UI.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }
}
