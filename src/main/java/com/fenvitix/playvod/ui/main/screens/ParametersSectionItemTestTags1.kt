/*
 * Semantics block that sets testTagsAsResourceId to true, so test tags on this item's nodes are
 * exposed as resource IDs for UI tests.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * test tag
 */
object ParametersSectionItemTestTags1 :
    (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(items: SemanticsPropertyReceiver) { items.testTagsAsResourceId = true }
}
