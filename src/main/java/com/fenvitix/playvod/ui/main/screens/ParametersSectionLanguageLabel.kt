/*
 * Row content that shows a language code as a readable language name.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import java.util.Locale

internal class ParametersSectionLanguageLabel(
    private val item: String
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(columnScope: RowScope) {
        // Locale lowercases the code, and displayLanguage names it in the default locale: "fr"
        // gives "French" under English.
        Text(text = Locale(item.uppercase(Locale.ROOT), "").displayLanguage)
    }
}
