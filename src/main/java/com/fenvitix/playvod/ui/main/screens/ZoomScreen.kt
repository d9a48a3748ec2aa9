package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.fenvitix.playvod.ui.home.HomeViewModel
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.fenvitix.playvod.ui.main.widgets.WidgetContainer

/**
 * The detail page: the widgets that loadZoom put in widgets (the zoom of the content, then the
 * related row), a spinner while there are none yet.
 */
@Composable
fun ZoomScreen(
    homeViewModel: HomeViewModel,
    widgets: SnapshotStateList<Widget>,
    triggerBottomSheet: (@Composable (() -> Unit) -> Unit, Boolean) -> Unit,
    triggerDialog: (@Composable () -> Unit) -> Unit
) {
    if (widgets.isEmpty()) {
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) { CircularProgressIndicator() }
    } else {
        WidgetContainer(
            homeViewModel,
            widgets,
            triggerBottomSheet = triggerBottomSheet,
            triggerDialog = triggerDialog
        )
    }
}
