/*
 * Stateless singleton meant to be used as a semantics block; each call sets testTagsAsResourceId
 * on the receiver.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object CustomerCareFirstTestTags : (SemanticsPropertyReceiver) -> Unit {
    /**
     * The opt-in is needed because this property is experimental in Compose UI.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }
}
