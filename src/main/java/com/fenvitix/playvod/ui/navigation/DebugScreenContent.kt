/*
 * Adds the debug destination to a navigation graph. When its route is shown, it locks rotation
 * once, then draws the debug screen with the host's dialog and bottom-sheet callbacks and the
 * shared main view model.
 */
package com.fenvitix.playvod.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.fenvitix.playvod.ui.main.components.NavigationItem
import com.fenvitix.playvod.ui.main.screens.DebugScreen
import com.fenvitix.playvod.viewmodels.MainViewModel

internal fun NavGraphBuilder.DebugScreenContent(
    triggerDialog: (@Composable () -> Unit) -> Unit,
    fixRotationForScreen: (Boolean) -> Unit,
    onBottomSheetTrigger: (@Composable (() -> Unit) -> Unit, Boolean) -> Unit,
    mainViewModel: MainViewModel,
) {
    composable(NavigationItem.DebugView.route) {
        // The key is a constant, so this runs each time the destination enters composition but not
        // again on recomposition.
        LaunchedEffect(NavigationItem.DebugView.route) {
            fixRotationForScreen.invoke(true)
        }
        DebugScreen(
            triggerDialog = triggerDialog,
            triggerBottomSheet = onBottomSheetTrigger,
            mainViewModel = mainViewModel,
        )
    }
}
