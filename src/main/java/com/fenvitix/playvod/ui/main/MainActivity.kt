package com.fenvitix.playvod.ui.main

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.fenvitix.playvod.theme.PlayVODTheme

// At the top level of your kotlin file:
const val USER_PREFERENCES_NAME = "user_preferences"

/**
 * Top-level delegate keeps one DataStore per file name; two active instances on the same file fail
 * at runtime.
 */
val Context.dataStore : DataStore<Preferences> by preferencesDataStore(
    name = USER_PREFERENCES_NAME
)

@Preview(showBackground = true)
@Composable
@Suppress("UNUSED")
fun DefaultPreview() {
    PlayVODTheme {

    }
}
