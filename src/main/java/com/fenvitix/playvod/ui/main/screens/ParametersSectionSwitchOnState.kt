/*
 * Builds a new Compose state holding the view model's current wifiOnlyDownload value.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.fenvitix.playvod.ui.main.zoom.SettingsViewModel

internal class ParametersSectionSwitchOnState(
    private val settingsViewModel: SettingsViewModel
) : () -> MutableState<Boolean> {
    /**
     * The value is read once here, so later view model changes never reach the returned state.
     */
    override fun invoke(): MutableState<Boolean> = mutableStateOf(settingsViewModel.wifiOnlyDownload)
}
