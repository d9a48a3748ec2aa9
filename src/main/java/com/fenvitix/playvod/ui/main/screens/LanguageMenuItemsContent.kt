/*
 * Fills the language dropdown with one item per code. Each item's click goes to a selection
 * handler built from the settings view model, that code and the given context, and its content is
 * a label built from the code.
 */
package com.fenvitix.playvod.ui.main.screens

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import com.fenvitix.playvod.ui.main.zoom.SettingsViewModel
import java.util.Locale

// One menu item per language code, tagged with the code's display language.
@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun ColumnScope.LanguageMenuItemsContent(
    languageCodes: List<String>?,
    settingsViewModel: SettingsViewModel,
    context: Context,
) {
    // A null list produces no items, and duplicate codes give duplicate items that share one test
    // tag.
    languageCodes?.forEach { code ->
        DropdownMenuItem(
            modifier = Modifier
                .semantics { testTagsAsResourceId = true }
                .testTag(Locale(code.uppercase(Locale.ROOT), "").displayLanguage),
            onClick = ParametersSectionLanguageSelect(settingsViewModel, code, context),
            content = { ParametersSectionLanguageLabel(code)(this) },
        )
    }
}
