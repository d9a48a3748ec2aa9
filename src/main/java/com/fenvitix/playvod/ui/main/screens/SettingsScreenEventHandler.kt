/*
 * A callback that stores each received screen event in shared state, replacing the previous one so
 * observers see only the latest.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.runtime.MutableState
import com.fenvitix.playvod.events.ScreenEvent

internal class SettingsScreenEventHandler(
    private val currentScreenEvent: MutableState<ScreenEvent?>,
) : (ScreenEvent) -> Unit {
    override fun invoke(screenEvent: ScreenEvent) {
        currentScreenEvent.value = screenEvent
    }
}
