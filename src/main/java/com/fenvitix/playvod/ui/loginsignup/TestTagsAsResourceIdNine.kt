/*
 * The same semantics block as TestTagsAsResourceId: it sets testTagsAsResourceId to true on the
 * given receiver.
 */
package com.fenvitix.playvod.ui.loginsignup

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

object TestTagsAsResourceIdNine : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(it: SemanticsPropertyReceiver) {
        it.testTagsAsResourceId = true
    }
}
