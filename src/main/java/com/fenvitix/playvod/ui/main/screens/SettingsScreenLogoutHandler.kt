/*
 * A callback that raises a shared logout flag; repeated calls leave it true.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.runtime.MutableState

internal class SettingsScreenLogoutHandler(
    private val triggerLogout: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        triggerLogout.value = true
    }
}
