/*
 * Language-pick callback that saves the chosen code in the settings view model, then restarts
 * MainActivity in a fresh task so the UI is rebuilt.
 */
package com.fenvitix.playvod.ui.main.screens

import android.content.Context
import android.content.Intent
import com.fenvitix.playvod.ui.main.MainActivity
import com.fenvitix.playvod.ui.main.zoom.SettingsViewModel
import java.util.Locale

internal class ParametersSectionLanguageSelect(
    private val settingsViewModel: SettingsViewModel,
    private val item: String,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // Stored in upper case, matching the form the label builds its Locale from.
        settingsViewModel.setLanguageCode(item.uppercase(Locale.ROOT))
        val intent = Intent(context, MainActivity::class.java)
        // NEW_TASK with CLEAR_TASK clears the existing task before MainActivity starts.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        context.startActivity(intent)
    }
}
