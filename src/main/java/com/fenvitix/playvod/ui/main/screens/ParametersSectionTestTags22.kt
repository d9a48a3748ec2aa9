/*
 * Semantics block that turns on testTagsAsResourceId, so this node's test tags appear as resource
 * IDs for UI tests.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * test tag
 */
object ParametersSectionTestTags22 :
    (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(items: SemanticsPropertyReceiver) { items.testTagsAsResourceId = true }
}
