/*
 * Stateless singleton used as a semantics block; each invocation sets testTagsAsResourceId to true
 * on the receiver.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object CustomerCareThirdTestTags : (SemanticsPropertyReceiver) -> Unit {
    /**
     * The opt-in is needed because the property is experimental in Compose UI.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }
}
