/*
 * Singleton matching the semantics lambda type; applying it makes Compose expose test tags under
 * it as Android resource IDs.
 */
package com.fenvitix.playvod.ui.onboarding

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object OnboardingContainerTestTag1: (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.testTagsAsResourceId = true
    }

}
