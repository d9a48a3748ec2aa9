/*
 * Renders the downloads screen with Compose. DownloadsScreen switches on a remembered ScreenEvent
 * that starts at WaitingEvent, and only that state shows DownloadsComponent. DownloadsComponent
 * reads downloads from DownloadManager and decodes each entry's META_DATA header into a MediaDTO.
 * It groups series episodes by SERIES_ID, keeps the other downloads apart, and hands both to
 * DownloadsList; with no downloads or no login it shows an empty view and a suggestions row
 * instead. One checkedList and one editState are shared by ButtonsBar, DownloadsList and
 * BottomActionBar, and the bar deletes each checked id and then leaves edit mode.
 */
package com.fenvitix.playvod.ui.main.screens

import android.os.Build
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.branovex.sdk.downloader.Download
import com.fenvitix.playvod.R
import com.fenvitix.playvod.events.ListState
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.tracker.SnowPlowTracker
import com.fenvitix.playvod.ui.home.DownloadViewModel
import com.fenvitix.playvod.ui.main.components.ButtonsBar
import com.fenvitix.playvod.ui.main.components.DownloadsEmptyComponent
import com.fenvitix.playvod.ui.main.components.NoNetwork
import com.fenvitix.playvod.ui.main.widgets.ListHorizontalWidget
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.fenvitix.playvod.utils.Utils
import com.fenvitix.playvod.viewmodels.MainViewModel
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playermanager.managers.DownloadManager
import com.synelin.playvod.datasource.utils.Utilities
import com.synelin.playvod.logger.logs.DebugEvents
import java.math.BigDecimal
import kotlinx.serialization.decodeFromString
import unnamed.DownloadsList

@Composable
fun DownloadsScreen(
        navigateToSeriesList: (String) -> Unit,
        seriesFilter: String? = null,
        isLogged: () -> Boolean,
        serviceId: Long?,
        suggestionList: Pair<MutableIntState, SnapshotStateList<MediaDTO>>,
        navigateToZoom: (MediaDTO, Int) -> Unit,
        downloadViewModel: DownloadViewModel,
        mainViewModel: MainViewModel) {
    val currentScreenEvent = remember { mutableStateOf(ScreenEvent.WaitingEvent) }
    // Values not matched here, such as OnStartEvent's siblings, fall into else and render nothing;
    // the only assignment in this function is the reload callback, which returns the state to
    // WaitingEvent.
    when (currentScreenEvent.value) {
        ScreenEvent.WaitingEvent -> {
            Column(modifier = Modifier.fillMaxWidth()) {
                DownloadsComponent(
                        navigateToSeriesList,
                        seriesFilter,
                        isLogged,
                        serviceId,
                        downloadViewModel,
                        suggestionList,
                        navigateToZoom,
                        mainViewModel
                )
            }
        }
        ScreenEvent.OnStartEvent -> {
            Spacer(Modifier.height(30.dp))
        }
        ScreenEvent.OnLoadingEvent -> {
            Spacer(Modifier.height(30.dp))
            Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
            ) { CircularProgressIndicator() }
        }
        ScreenEvent.OnNetworkErrorEvent -> {
            NoNetwork(onReload = { currentScreenEvent.value = ScreenEvent.WaitingEvent })
        }
        else -> {}
    }
}

@Composable
private fun DownloadsComponent(
        navigateToSeriesList: (String) -> Unit,
        selectedSeriesId: String? = null,
        isLogged: () -> Boolean,
        serviceId: Long?,
        downloadViewModel: DownloadViewModel,
        suggestionList: Pair<MutableIntState, SnapshotStateList<MediaDTO>>,
        navigateToZoom: (MediaDTO, Int) -> Unit,
        mainViewModel: MainViewModel,
) {
    // Remembered so that checked ids survive recomposition; the same list is filled by
    // DownloadsList and drained by BottomActionBar.
    val checkedList = remember { mutableStateListOf<String>() }
    val editState = remember { mutableStateOf(false) }
    Box(modifier = Modifier.fillMaxSize()) {
        val context = LocalContext.current
        Column(
                modifier =
                Modifier.padding(
                        start = 0.dp,
                        top = 4.dp,
                        end = 0.dp,
                        bottom = 16.dp,
                )
                        .fillMaxWidth()
                        .background(MaterialTheme.colors.background)
        ) {
            var title: String
            // Used only for the emptiness checks that choose between the list and the empty view;
            // grouping below reads updateAvailable instead.
            val downloads: List<Download> = DownloadManager.getDownloads()
            val downloadViewModelData: List<Download> =
                    DownloadManager.downloadListViewModel.updateAvailable
            val seriesDownloadData: MutableList<Download> = mutableListOf()
            downloadViewModelData.forEach {
                // Entries with no META_DATA header never reach seriesDownloadData. For example, A
                // (type "Series episode"), B (a movie) and C (no META_DATA) give series [A] and
                // others {B, C}.
                val meta = it.headerParams.getString("META_DATA")
                if (meta != null) {
                    // Decoding is not guarded, so any META_DATA present must be valid JSON for
                    // MediaDTO.
                    val media: MediaDTO = Utils.json.decodeFromString(meta)
                    // An exact string match, so any other spelling of the type counts as a
                    // non-series download.
                    if (media.type == "Series episode") {
                        seriesDownloadData.add(it)
                    }
                }
            }
            // Downloads that are not series episodes
            val allDownloadViewModelData =
                    DownloadManager.downloadListViewModel.updateAvailable.subtract(seriesDownloadData.toSet())
            seriesDownloadData.forEach() {
                if(it.headerParams.getString("SERIES_ID") != null) {
                }
            }
            // Episodes without SERIES_ID are grouped under a null key; keys keep the order of
            // their first episode.
            val groupedSeries =
                    seriesDownloadData.groupBy { it.headerParams.getString("SERIES_ID") }
            // With selectedSeriesId "42" and a group "42" whose first episode has SERIES_TITLE
            // "X", the title is "X"; an unknown id, no title header or a null filter gives the
            // DOWNLOADS string.
            title =
                    selectedSeriesId?.let { sId ->
                        groupedSeries[sId]
                                ?.firstOrNull()
                                ?.headerParams
                                ?.getString("SERIES_TITLE")
                    }
                            ?: stringResource(R.string.DOWNLOADS)

            // Uses the same condition as the list branch below, so edit mode can only be switched
            // on while the list is shown.
            ButtonsBar(
                    editState = editState,
                    editEnabled = downloads.isNotEmpty() && isLogged(),
            )
            Title(title)
            AvailableSpaceWidget()
            if (downloads.isNotEmpty() && isLogged()) {
                DownloadsList(
                        selectedSeriesId = selectedSeriesId,
                        mapOfSeries = groupedSeries,
                        otherElements = allDownloadViewModelData,
                        checkedList = checkedList,
                        editState = editState,
                        context = context,
                        serviceId = serviceId,
                        downloadDeliveryList = downloadViewModel.downloadDeliveryList,
                        navigateToSeriesList = navigateToSeriesList,
                        setLicenseExpirationTo48h = { downloadViewModel.setDownloadDeliveryList(it) }
                )
            } else {
                DownloadsEmptyComponent()
                LocalContext.current.applicationContext
                // The suggestions come from the MutableIntState/list pair passed in by the caller.
                val widget =
                        Widget.ListHorizontal(
                                categoryRub = null,
                                title = stringResource(R.string.CATEGORY_SUGGESTION),
                                list = suggestionList
                        )
                val listState = rememberLazyListState()
                // The fetch runs only for a non-null categoryRub, and this widget is built with
                // null.
                Utils.InfiniteListHandler(listState, 25) {
                    widget.categoryRub?.let {
                        mainViewModel.homeViewModel?.fetchNextPageOfRubric(it)
                    }
                }
                ListHorizontalWidget(
                        widget = widget,
                        onItemClick = {
                            if (it != null) {
                                navigateToZoom(it, 0)
                                DebugEvents.sendInteractionEvent(
                                        element = it.contentId.toString(),
                                        action = "tapped"
                                )
                            }
                        },
                        listState = ListState.PAGINATION_EXHAUST,
                        lazyListState = listState
                )
                // Keyed on Unit, so the screen view is sent once each time the empty branch enters
                // composition, not on every recomposition.
                LaunchedEffect(Unit) {
                    SnowPlowTracker.trackScreenView(SnowPlowTracker.ScreenName.Download)
                }
            }
        }

        // Placed after the Column inside the Box, so it draws over the list, pinned to the bottom
        // edge.
        BottomActionBar(
                Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomStart),
                editState,
                checkedList
        )
    }
}

/**
 * A null title falls back to the DOWNLOADS string; the two paddings give 16dp on each side and
 * 10dp below.
 */
@Composable
private fun Title(title: String? = null) {
    Text(
            text = title ?: stringResource(R.string.DOWNLOADS),
            modifier =
            Modifier.padding(
                            start = 16.dp,
                            top = 0.dp,
                            end = 16.dp,
                            bottom = 0.dp,
                    )
                    .padding(bottom = 10.dp),
            style =
            MaterialTheme.typography.h5.copy(
                    fontWeight = FontWeight.Bold,
            )
    )
}

@Composable
fun AvailableSpaceWidget() {
    // The app-space query runs only on API 26 (O) and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val context = LocalContext.current
        Utilities.getAppUsedSpaceBytes(context)
    }
    val usedSpacePercent: Float = Utilities.getUsedSpacePercent()
    val usedSpaceToString: BigDecimal = Utilities.roundedToTwoDecimal(Utilities.getUsedSpaceGB())
    val totSpaceToString: BigDecimal = Utilities.roundedToTwoDecimal(Utilities.getTotalSpaceGB())
    Column(
        modifier = Modifier
            .padding(top = 10.dp, bottom = 10.dp)
    ) {
        // With updateAvailable empty the figures are read again here; otherwise the values read
        // above are used.
        if(DownloadManager.downloadListViewModel.updateAvailable.isEmpty()) {
            LayoutAvailableSpaceWidgetElements(Utilities.getUsedSpacePercent(), Utilities.roundedToTwoDecimal(Utilities.getUsedSpaceGB()), Utilities.roundedToTwoDecimal(Utilities.getTotalSpaceGB()))
        } else {
            LayoutAvailableSpaceWidgetElements(usedSpacePercent, usedSpaceToString, totSpaceToString)
        }
    }
}

/**
 * Draws a label, then a progress bar, then a row with used space on the left and total space on
 * the right (SpaceBetween).
 */
@Composable
private fun LayoutAvailableSpaceWidgetElements(
    progress: Float,
    usedSpaceGB: BigDecimal,
    totalSpaceGB: BigDecimal
) {
    Text(
        text = stringResource(R.string.YOUR_SPACE),
        modifier = Modifier.padding(
            horizontal = 8.dp,
            vertical = 5.dp
        ),
        style = MaterialTheme.typography.body2
    )
    // LinearProgressIndicator reads progress as a fraction from 0 to 1, so 0.25 fills a quarter of
    // the bar.
    LinearProgressIndicator(
        progress = progress,
        modifier = Modifier.fillMaxWidth()
    )
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        // The number is joined to the unit string with no separator added here.
        Text(
            text = usedSpaceGB.toString() + stringResource(R.string.GB_USED),
            modifier = Modifier.padding(
                horizontal = 8.dp,
                vertical = 5.dp
            ),
            style = MaterialTheme.typography.caption
        )
        Text(
            text = totalSpaceGB.toString() + stringResource(R.string.GB_TOT),
            modifier = Modifier.padding(
                horizontal = 8.dp,
                vertical = 5.dp
            ),
            style = MaterialTheme.typography.caption
        )
    }
}

/**
 * Slides into view only while edit mode is on and at least one id is checked, and a tap anywhere
 * on the bar deletes the checked downloads.
 */
@Composable
fun BottomActionBar(
        modifier: Modifier,
        editState: MutableState<Boolean>,
        checkedList: MutableList<String>
) {
    // Holds the editState passed on first composition, so writing it also changes the state the
    // caller shares with ButtonsBar.
    val isEnabled = remember { editState }
    // At 70dp the content sits exactly one bar height down and clipToBounds hides it;
    // animateDpAsState animates the move between 0 and 70dp.
    val barOffset by
    animateDpAsState(if (isEnabled.value && checkedList.isNotEmpty()) 0.dp else 70.dp)
    val barModifier =
            modifier
                    .height(70.dp)
                    .clipToBounds()
                    .offset(y = barOffset)
                    .background(MaterialTheme.colors.onError)
                    .clickable {
                        checkedList.forEach {
                            DownloadManager.deleteDownloadAction(it)
                        }
                        // Cleared only after every id has been passed to deleteDownloadAction;
                        // setting edit mode off then slides the bar away.
                        checkedList.clear()
                        isEnabled.value = false
                    }
    Row(
            modifier = barModifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
                Icons.Default.Delete,
                contentDescription = null,
                tint = MaterialTheme.colors.primary
        )
        // The checked count is given to the DOWNLOAD_DELETE string as a text argument, so the
        // label updates as items are checked.
        Text(
                stringResource(R.string.DOWNLOAD_DELETE, checkedList.size.toString())
        )
    }
}
