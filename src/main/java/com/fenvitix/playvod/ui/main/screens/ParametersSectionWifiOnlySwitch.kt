/*
 * Switch callback that writes the new checked value into the shared switch state and persists it
 * through the settings view model.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.runtime.MutableState
import com.fenvitix.playvod.ui.main.zoom.SettingsViewModel

// callbacks extracted from ParametersSection

internal class ParametersSectionWifiOnlySwitch(
    private val settingsViewModel: SettingsViewModel,
    private val switchOn: MutableState<Boolean>
) : (Boolean) -> Unit {

    override fun invoke(visible: Boolean) {
        switchOn.value = visible
        // Saves the value just written, so the shown switch and the stored setting stay equal.
        settingsViewModel.saveWifiOnlyDownload(switchOn.value)
    }
}
