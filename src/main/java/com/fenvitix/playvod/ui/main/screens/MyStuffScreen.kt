/*
 * Shows the My stuff screen from a HomeViewModel, or only the network error view when there is
 * none. A remembered ScreenEvent state starts as loading. The start lambda launches
 * onMyStuffScreenTriggerEvent with OnStartEvent and writes each reported event back into that
 * state, which then selects the error view, the purchase list or a spinner. Sorting calls one of
 * the view model's sort methods and then closes the sheet. The list reads
 * mutableDeliveriesMediaModelList directly, and each entry is a pair whose first element is the
 * media.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.fenvitix.playvod.R
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.ui.home.HomeViewModel
import com.fenvitix.playvod.ui.main.components.MediaPosterWidget
import com.fenvitix.playvod.ui.main.components.NoNetwork
import com.fenvitix.playvod.ui.main.zoom.ModalElementList
import com.fenvitix.playvod.utils.Utils
import com.fenvitix.playvod.viewmodels.PurchasesFilterState
import com.synelin.datasource.datamodels.dto.findClosestCoverRatio
import kotlinx.coroutines.launch

/**
 * My stuff: the user's purchases (poster, title, purchase date, licence time left) in a sort order
 * picked from a bottom sheet; a purchase opens its zoom, the gear opens the settings.
 */
@Composable
fun MyStuffScreen(
    triggerBottomSheet: (@Composable (() -> Unit) -> Unit, Boolean) -> Unit,
    homeViewModel: HomeViewModel?,
    triggerDialog: (@Composable () -> Unit) -> Unit,
    refresh: () -> Unit
) {
    // When the view model is null, nothing else is composed. The reload button calls the caller's
    // refresh rather than start.
    if (homeViewModel == null) {
        NoNetwork(onReload = refresh)
        return
    }
    // The state starts as OnLoadingEvent, so the spinner branch shows until the first event
    // arrives.
    val screen = remember { mutableStateOf<ScreenEvent>(ScreenEvent.OnLoadingEvent) }
    // The network error view's reload reuses start, so a retry sends the same OnStartEvent again.
    val start: () -> Unit = {
        homeViewModel.viewModelScope.launch {
            homeViewModel.onMyStuffScreenTriggerEvent(ScreenEvent.OnStartEvent) { screen.value = it }
        }
    }
    // The constant key runs start once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect("mystuff") { start() }
    // The application context, rather than the current one, is what getTimeRemainingLicense
    // receives.
    val context = LocalContext.current.applicationContext
    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(stringResource(R.string.MYSTUFF), style = MaterialTheme.typography.h5)
            Icon(
                Icons.Filled.Settings,
                contentDescription = stringResource(R.string.SETTINGS),
                modifier = Modifier.testTag("settings-btn").clickable { homeViewModel.navigateToSettings() }
            )
        }
        // Only OnNetworkErrorEvent and WaitingEvent have their own views. Every other event,
        // OnLoadingEvent included, shows the spinner.
        when (screen.value) {
            ScreenEvent.OnNetworkErrorEvent -> NoNetwork(onReload = start)
            ScreenEvent.WaitingEvent -> {
                val purchases = homeViewModel.mutableDeliveriesMediaModelList
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(stringResource(R.string.PURCHASES), style = MaterialTheme.typography.h6)
                    // The sheet gets one ModalElementList row per PurchasesFilterState entry, with
                    // its index and the total entry count. The false flag is passed through to
                    // triggerBottomSheet unchanged.
                    TextButton(modifier = Modifier.testTag("purchases-sort"), onClick = {
                        triggerBottomSheet({ close ->
                            PurchasesFilterState.entries.forEachIndexed { index, filter ->
                                ModalElementList(index, {
                                    when (filter) {
                                        PurchasesFilterState.PURCHASE_DESC -> homeViewModel.sortPurchasesByPurchaseDateDesc()
                                        PurchasesFilterState.PURCHASE_ASC -> homeViewModel.sortPurchasesByPurchaseDateAsc()
                                        PurchasesFilterState.EXPIRATION_DESC -> homeViewModel.sortPurchasesByExpirationDateDesc()
                                        PurchasesFilterState.EXPIRATION_ASC -> homeViewModel.sortPurchasesByExpirationDateAsc()
                                    }
                                    // close is the callback that triggerBottomSheet hands to the
                                    // sheet content. It runs only after the chosen sort call.
                                    close()
                                }, stringResource(filter.textId), PurchasesFilterState.entries.size)
                            }
                        }, false)
                    }) { Text(stringResource(R.string.SORT)) }
                }
                // The empty message shows above the LazyColumn, which is still composed but has no
                // rows.
                if (purchases.isEmpty()) {
                    Text(stringResource(R.string.PURCHASE_EMPTY), Modifier.padding(16.dp))
                }
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // The first element of each pair is the media. The whole pair goes to
                    // getPurchaseDate.
                    items(purchases) { pair ->
                        val media = pair.first
                        // The row and the poster both call navigateToZoom with null as the second
                        // argument, so either tap opens the same zoom.
                        Row(
                            modifier = Modifier.fillMaxWidth()
                                .clickable { homeViewModel.navigateToZoom(media, null) }
                                .padding(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(Modifier.width(90.dp)) {
                                // The cover closest to Utils.imageRatio is picked and resized with
                                // 300. Missing assets or a missing cover give a null path.
                                MediaPosterWidget(
                                    posterPath = media.assets?.cover?.findClosestCoverRatio(Utils.imageRatio)?.urlResized(300),
                                    testTag = "purchase-${media.contentId}",
                                    onClick = { homeViewModel.navigateToZoom(media, null) }
                                )
                            }
                            Column(Modifier.padding(start = 8.dp)) {
                                // A null title shows as empty text. A null purchase date leaves
                                // only the label.
                                Text(media.title ?: "", style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold))
                                Text("${stringResource(R.string.PURCHASE_DATE)} ${homeViewModel.getPurchaseDate(pair) ?: ""}")
                                // The remaining-licence line appears only when
                                // getTimeRemainingLicense returns non-null.
                                homeViewModel.getTimeRemainingLicense(media, context)?.let {
                                    Text(stringResource(R.string.TIME_REMAINING, it))
                                }
                            }
                        }
                    }
                }
            }
            else -> Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
                CircularProgressIndicator()
            }
        }
    }
}
