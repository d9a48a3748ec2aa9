/*
 * Adds the settings destination to a navigation graph. On entry it locks rotation once, then draws
 * the settings screen with the host's dialog and bottom-sheet callbacks, the shared main view
 * model, and a back action tied to the nav controller.
 */
package com.fenvitix.playvod.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.fenvitix.playvod.ui.main.components.NavigationItem
import com.fenvitix.playvod.ui.main.screens.SettingsScreen
import com.fenvitix.playvod.viewmodels.MainViewModel

internal fun NavGraphBuilder.MyStuffScreenContent(
    triggerDialog: (@Composable () -> Unit) -> Unit,
    triggerBottomSheet: (@Composable (() -> Unit) -> Unit, Boolean) -> Unit,
    fixRotationForScreen: (Boolean) -> Unit,
    navController: NavHostController,
    mainViewModel: MainViewModel,
) {
    composable(NavigationItem.Settings.route) {
        // The key is a constant, so the lock runs once per entry into composition; the key is the
        // MyStuff route, while the destination registered is the Settings route.
        LaunchedEffect(NavigationItem.MyStuff.route) {
            fixRotationForScreen.invoke(true)
        }
        // Leaving the screen goes up the controller's back stack instead of to a fixed route.
        SettingsScreen(
            triggerBottomSheet = triggerBottomSheet,
            navigateOut = { navController.navigateUp() },
            showDialog = triggerDialog,
            mainViewModel = mainViewModel,
        )
    }
}
