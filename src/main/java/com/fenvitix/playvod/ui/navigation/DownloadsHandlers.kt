package com.fenvitix.playvod.ui.navigation

import com.fenvitix.playvod.ui.main.components.NavigationItem
import com.fenvitix.playvod.viewmodels.MainViewModel

/**
 * Opens the downloads of one series: the Downloads route with its series id.
 */
class DownloadsFilterHandler(private val mainViewModel: MainViewModel) : (String) -> Unit {
    override fun invoke(seriesId: String) {
        mainViewModel.navigationController.navigate(NavigationItem.Downloads.route + "?seriesId=" + seriesId)
    }
}

/**
 * Whether the downloads may be listed: only for a logged-in user.
 */
fun downloadsBackHandler(mainViewModel: MainViewModel): () -> Boolean = { mainViewModel.isUserLogged() }
