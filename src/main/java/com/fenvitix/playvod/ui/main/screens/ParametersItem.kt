/*
 * Renders a lazy-list item that shows the parameters section only when the main view model has a
 * settingsViewModel, and nothing otherwise. Language codes come from a config that may be null,
 * and the switch callback does nothing.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.fenvitix.playvod.viewmodels.MainViewModel
import com.fenvitix.smartconfig.datamodels.dto.Config

import kotlin.jvm.internal.Ref

internal class ParametersItem(
    private val mainViewModel: MainViewModel,
    private val config: Config?,
    private val selectedLanguage: Ref.ObjectRef<String>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // selectedLanguage is a plain Ref, not Compose state, so changing its element does not by
        // itself recompose this item.
        mainViewModel.settingsViewModel?.let {
            ParametersSection(
                settingsViewModel = it,
                langs = config?.languageCodes,
                selectedLang = selectedLanguage.element,
                onSwitch = {}
            )
        }
    }
}
