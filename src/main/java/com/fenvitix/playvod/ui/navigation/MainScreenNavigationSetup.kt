/*
 * Builds the NavHost of the main screen from the route strings of NavigationItem, starting at
 * startDestination. Each destination gets the shared MainViewModel and the callbacks that let a
 * screen open the player bottom sheet or a content dialog. Home and Downloads force portrait when
 * they enter composition through fixRotationForScreen. Downloads and Zoom take their arguments
 * from the route.
 */
package com.fenvitix.playvod.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.fenvitix.playvod.ui.main.components.NavigationItem
import com.fenvitix.playvod.ui.main.screens.HomeScreen
import com.fenvitix.playvod.viewmodels.DebugViewModel
import com.fenvitix.playvod.viewmodels.MainViewModel

/**
 * The graph of the main screen: one destination per route of [NavigationItem] that has a screen.
 * Zoom takes the content and category ids, Downloads an optional series id.
 */
@Composable
fun MainScreenNavigationSetup(
    navController: NavHostController,
    mainViewModel: MainViewModel,
    debugViewModel: DebugViewModel?,
    fixRotationForScreen: (Boolean) -> Unit,
    modifier: Modifier,
    startDestination: String,
    onPlayerModeChange: (@Composable (() -> Unit) -> Unit, Boolean) -> Unit,
    setContentDialogLayout: (@Composable () -> Unit) -> Unit
) {
    NavHost(navController = navController, startDestination = startDestination, modifier = modifier) {
        // The LaunchedEffect key is a constant, so portrait is forced once each time Home enters
        // composition, not on every recomposition.
        composable(NavigationItem.Home.route) {
            LaunchedEffect(NavigationItem.Home.route) { fixRotationForScreen(true) }
            // The trailing lambda gives HomeScreen a way to run initMainViewModel again.
            HomeScreen(mainViewModel.homeViewModel, onPlayerModeChange, setContentDialogLayout) {
                mainViewModel.initMainViewModel()
            }
        }
        // seriesId is an optional query argument, so the plain Downloads route also matches and
        // passes a null seriesId; DownloadsFilterHandler builds the filtered form.
        composable(
            NavigationItem.Downloads.route + "?seriesId={seriesId}",
            arguments = listOf(navArgument("seriesId") { type = NavType.StringType; nullable = true })
        ) { DownloadsNavDestination(fixRotationForScreen, mainViewModel)(it) }
        composable(NavigationItem.MyStuff.route) {
            MyStuffNavDestination(fixRotationForScreen, mainViewModel, setContentDialogLayout, onPlayerModeChange)(it)
        }
        // This call runs inside the graph builder while the graph is built, not when a screen
        // composes; the Debug call below runs the same way.
        MyStuffScreenContent(setContentDialogLayout, onPlayerModeChange, fixRotationForScreen, navController, mainViewModel)
        // Both ids are optional integer query arguments, and a missing one arrives as 0; for
        // example, the Zoom route followed by /?id=42 gives categoryId 0.
        composable(
            NavigationItem.Zoom.route + "/?id={id}&categoryId={categoryId}",
            arguments = listOf(
                navArgument("id") { type = NavType.IntType; defaultValue = 0 },
                navArgument("categoryId") { type = NavType.IntType; defaultValue = 0 }
            )
        ) { ZoomDestinationContent(fixRotationForScreen, mainViewModel, onPlayerModeChange, setContentDialogLayout)(it) }
        DebugScreenContent(setContentDialogLayout, fixRotationForScreen, onPlayerModeChange, mainViewModel)
    }
}
