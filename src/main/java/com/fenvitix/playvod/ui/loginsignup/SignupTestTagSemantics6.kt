/*
 * Gives a singleton semantics callback that switches on testTagsAsResourceId, so test tags are
 * exposed as resource IDs to UI tests.
 */
package com.fenvitix.playvod.ui.loginsignup

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

private object SignupTestTagSemantics6 : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.testTagsAsResourceId = true
    }
}

internal fun signupTestTagSemantics6(): (SemanticsPropertyReceiver) -> Unit = SignupTestTagSemantics6
