/*
 * Builds the downloads destination of the navigation graph: for a back stack entry it reads the
 * optional "seriesId" argument, calls the rotation callback with isPortrait = true, and renders
 * DownloadsScreen with state and callbacks taken from the shared MainViewModel.
 */
package com.fenvitix.playvod.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import com.fenvitix.playvod.ui.main.components.NavigationItem
import com.fenvitix.playvod.ui.main.screens.DownloadsScreen
import com.fenvitix.playvod.viewmodels.MainViewModel
import com.synelin.datasource.datamodels.dto.MediaDTO

class DownloadsNavDestination(
    private val fixRotationForScreen: (isPortrait: Boolean) -> Unit,
    private val mainViewModel: MainViewModel
) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // The argument is read once and remembered; it is null when the entry has no arguments or
        // no such key, and that null becomes seriesFilter.
        val seriesIdState = remember {
            mutableStateOf(
                backStackEntry.arguments?.getString("seriesId")
            )
        }
        // Keyed on a constant, so the callback runs once on entering composition, not on each
        // recomposition.
        LaunchedEffect(NavigationItem.Zoom.route) { fixRotationForScreen(true) }
        DownloadsScreen(
            downloadViewModel = mainViewModel.downloadViewModel,
            navigateToSeriesList = DownloadsFilterHandler(mainViewModel),
            seriesFilter = seriesIdState.value,
            isLogged = downloadsBackHandler(mainViewModel),
            serviceId = mainViewModel.serviceId,
            suggestionList = mainViewModel.suggestionList,
            navigateToZoom = { media: MediaDTO, index: Int ->
                mainViewModel.navigateToZoom(
                    media,
                    index
                )
            },
            mainViewModel = mainViewModel
        )
    }

}
