/*
 * A reusable semantics block that turns on testTagsAsResourceId, so UI tests see test tags as
 * resource ids.
 */
package com.fenvitix.playvod.ui.loginsignup

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object TestTagsAsResourceId  : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(it: SemanticsPropertyReceiver) {
        it.testTagsAsResourceId = true
    }
}
