/*
 * Semantics block that sets testTagsAsResourceId to true, so test tags on the language nodes
 * become resource IDs for UI tests.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * test tag
 */
object ParametersSectionLanguageTestTags :
    (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(items: SemanticsPropertyReceiver) { items.testTagsAsResourceId = true }
}
