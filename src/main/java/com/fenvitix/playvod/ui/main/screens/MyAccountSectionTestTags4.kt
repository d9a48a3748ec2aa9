/*
 * Semantics block that sets testTagsAsResourceId to true, so test tags in this subtree become
 * visible as resource IDs to UI tests.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * test tag
 */
object MyAccountSectionTestTags4 : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(items: SemanticsPropertyReceiver) { items.testTagsAsResourceId = true }
}
