/*
 * Renders the MyStuff destination behind a login check: after calling the rotation callback with
 * isPortrait = true, it asks the settings view model whether the user is logged in. Only an
 * explicit false shows a full-screen authentication dialog through triggerDialog and logs dialog
 * events; otherwise it shows MyStuffScreen.
 */
package com.fenvitix.playvod.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavBackStackEntry
import com.fenvitix.playvod.ui.loginsignup.FullScreenAuthenticationDialog
import com.fenvitix.playvod.ui.main.components.NavigationItem
import com.fenvitix.playvod.ui.main.screens.MyStuffScreen
import com.fenvitix.playvod.viewmodels.MainViewModel
import com.synelin.playvod.logger.logs.DebugEvents
import kotlinx.coroutines.launch

class MyStuffNavDestination(
    private val fixRotationForScreen: (isPortrait: Boolean) -> Unit,
    private val mainViewModel: MainViewModel,
    private val triggerDialog: (content: @Composable () -> Unit) -> Unit,
    private val triggerBottomSheet: (
        content: @Composable (() -> Unit) -> Unit,
        skipPartiallyExpanded: Boolean
    ) -> Unit
) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        LaunchedEffect(NavigationItem.MyStuff.route) { fixRotationForScreen(true) }
        // Passed to FullScreenAuthenticationDialog as mutable state; the effect below is keyed on
        // its value.
        val save = remember { mutableStateOf(true) }
        val context = LocalContext.current
        context.applicationContext
        // save starts true, so "closed" is only logged once, when save has become false.
        LaunchedEffect(save.value) {
            if (!save.value) {
                DebugEvents.sendInteractionEvent("authenticationDialog", "closed")
            }
        }
        // The result is null when settingsViewModel is null, and null falls through to
        // MyStuffScreen like true.
        val genericLogged = mainViewModel.settingsViewModel?.isUserLogged()
        if (genericLogged == false) {
            // Keyed on Unit, so "triggered" is logged once per entry into this branch, not per
            // recomposition.
            LaunchedEffect(Unit) { DebugEvents.sendInteractionEvent("authenticationDialog", "triggered") }
            triggerDialog {
                mainViewModel.homeViewModel?.newAuthenticatorViewModel?.let {
                    // The third argument clears the onboarding flag, then navigates to MyStuff in
                    // homeViewModel's scope; onCancel navigates to Home. Nothing renders if either
                    // view model is null.
                    FullScreenAuthenticationDialog(save, it, {
                        mainViewModel.homeViewModel?.saveShowOnBoardingSaved(false)
                        mainViewModel.homeViewModel?.viewModelScope?.launch {
                            mainViewModel.homeViewModel?.navigationController?.navigate(
                                NavigationItem.MyStuff.route
                            )
                        }
                    }, onCancel = { mainViewModel.homeViewModel?.navigationController?.navigate(NavigationItem.Home.route) })
                }
            }
        } else {
            MyStuffScreen(
                triggerBottomSheet,
                homeViewModel = mainViewModel.homeViewModel,
                triggerDialog
            ) {
                // MyStuffScreen decides when this lambda re-runs initMainViewModel.
                mainViewModel.initMainViewModel()
            }
        }
    }
}
