/*
 * Renders the zoom destination by reading the id and categoryId arguments, requesting a fixed
 * rotation, having MainViewModel.loadZoom fill a remembered widget list, and passing that list to
 * ZoomScreen.
 */
package com.fenvitix.playvod.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import com.fenvitix.playvod.ui.main.components.NavigationItem
import com.fenvitix.playvod.ui.main.screens.ZoomScreen
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.fenvitix.playvod.viewmodels.MainViewModel

internal class ZoomDestinationContent(
    private val fixRotationForScreen: (Boolean) -> Unit,
    private val mainViewModel: MainViewModel,
    private val triggerBottomSheet: (@Composable (() -> Unit) -> Unit, Boolean) -> Unit,
    private val triggerDialog: (@Composable () -> Unit) -> Unit,
) {
    @Composable
    operator fun invoke(
        it: NavBackStackEntry,
    ) {
        // @formatter:off

        val id = remember { mutableStateOf<Int?>(it.arguments?.getInt("id")) }
        // Bundle.getInt yields 0 for a missing key, so these values are null only when the entry
        // has no arguments at all.
        val categoryId = remember { mutableStateOf<Int?>(it.arguments?.getInt("categoryId")) }

        val route = NavigationItem.Zoom.route

        // The key is a constant route, so this runs once each time the destination enters
        // composition.
        LaunchedEffect(route) {
            fixRotationForScreen(true)
        }

        // Remembered so widgets added by loadZoom survive recomposition and reach ZoomScreen.
        val selectedVideoSources =
            androidx.compose.runtime
                .remember { mutableStateListOf<Widget>() }

        // Reload the zoom content whenever the id argument changes
        androidx.compose.runtime.LaunchedEffect(
            id.value.toString(),
        ) {
            // Only an id change reruns this; a categoryId change alone does not.
            mainViewModel.loadZoom(id.value, categoryId.value, selectedVideoSources)
        }

        val homeViewModel = mainViewModel.homeViewModel
        // Nothing is drawn while homeViewModel is null.
        if (homeViewModel != null) {
            ZoomScreen(
                homeViewModel,
                selectedVideoSources,
                triggerBottomSheet,
                triggerDialog,
            )
        }

        // @formatter:on
    }
}
