/*
 * Stateless singleton used as a semantics block; each call turns on testTagsAsResourceId for its
 * receiver.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object CustomerCareSecondTestTags : (SemanticsPropertyReceiver) -> Unit {
    /**
     * The opt-in is required because the property is experimental in Compose UI.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }
}
