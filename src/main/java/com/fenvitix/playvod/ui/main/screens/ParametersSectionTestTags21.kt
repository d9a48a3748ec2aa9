/*
 * Semantics block that sets testTagsAsResourceId to true, so UI test tools can find tagged nodes
 * here by resource ID.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * test tag
 */
object ParametersSectionTestTags21 :
    (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(items: SemanticsPropertyReceiver) { items.testTagsAsResourceId = true }
}
