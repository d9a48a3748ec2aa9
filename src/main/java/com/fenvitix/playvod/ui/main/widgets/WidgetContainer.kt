/*
 * Renders a home feed as a vertical lazy list, picking one composable for each entry of widgetsMap
 * and wiring its clicks and paging to HomeViewModel. Rows and grids ask the view model for the
 * next page of their rubric, item taps open the zoom view, and genre, category, back and filter
 * taps replace homeViewModel.underTopBarFilter. Along the way they send tracker or debug events.
 * When showUnderTopBar is true, a nested-scroll connection feeds the list's scroll deltas into two
 * saved states, and these drive the collapsing UnderTopBar drawn over the list.
 */
package com.fenvitix.playvod.ui.main.widgets

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.tracker.SnowPlowTracker
import com.fenvitix.playvod.ui.home.HomeFilter
import com.fenvitix.playvod.ui.home.HomeViewModel
import com.fenvitix.playvod.ui.main.components.BackTopBar
import com.fenvitix.playvod.ui.main.zoom.ZoomWidget
import com.fenvitix.playvod.utils.Utils
import com.synelin.playvod.logger.logs.DebugEvents

/**
 * Takes widgetsMap as a snapshot list, so adding, removing or replacing entries recomposes the
 * LazyColumn. The trigger callbacks are only passed through to child widgets and to UnderTopBar.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun WidgetContainer(
    homeViewModel: HomeViewModel,
    widgetsMap: SnapshotStateList<Widget>,
    showUnderTopBar: Boolean = false,
    triggerScreenEvent: () -> Unit = {},
    backVisible: Boolean = false,
    triggerBottomSheet: (@Composable (() -> Unit) -> Unit, Boolean) -> Unit,
    triggerDialog: (@Composable () -> Unit) -> Unit = {}
) {
    val localDensity = LocalDensity.current
    val headerHeight = 116.dp
    // Scroll deltas arrive in pixels, so the clamp limit is converted with the current density; at
    // density 2.0 this gives 232 px.
    val headerHeightPx = with(localDensity) { headerHeight.toPx() }
    // Collapse amount of the header in pixels, kept within [0, headerHeightPx]; rememberSaveable
    // keeps it across configuration changes.
    val scrollValueDelta = rememberSaveable { mutableStateOf(0f) }
    // Running sum of every pre-scroll delta with no bounds. It becomes more negative as the list
    // content moves up.
    val scrollValue = rememberSaveable { mutableStateOf(0f) }
    val isGenreAvailable = remember { mutableStateOf(false) }


    // Tracks scrolling to collapse the under-top-bar header within [0, headerHeightPx]
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // Negative y means the content is moving up, so subtracting delta grows the
                // collapse amount.
                val delta = available.y
                scrollValue.value += delta
                // Example with headerHeightPx 232: at 200 with delta -20, 220 is inside the range
                // and is stored; with delta -50, 250 falls to the last branch and is clamped to
                // 232; at 20 with delta +30, -10 falls to the middle branch and becomes 0.
                if (scrollValueDelta.value - delta > 0 && scrollValueDelta.value - delta < headerHeightPx) {
                    scrollValueDelta.value -= delta
                } else if (scrollValueDelta.value - delta < headerHeightPx) {
                    scrollValueDelta.value = 0f
                } else {
                    scrollValueDelta.value = headerHeightPx
                }
                // Consumes nothing, so the list still scrolls by the full amount; the connection
                // only observes.
                return Offset.Zero
            }
        }
    }
    // The list and the overlay share a top-start box, and the overlay is declared later, so it
    // draws on top.
    Box(contentAlignment = Alignment.TopStart) {
        LazyColumn(
            contentPadding = PaddingValues(0.dp),
            modifier = Modifier.nestedScroll(
                if (!showUnderTopBar) object : NestedScrollConnection {}
                else nestedScrollConnection
            )
                .padding(
                    start = 0.dp,
                    top = 16.dp,
                    end = 0.dp,
                    bottom = 8.dp
                ),
        ) {
            // Items carry no explicit key, so per-item remembered state follows the item's
            // position in widgetsMap.
            itemsIndexed(widgetsMap) { i, widget ->
                val context = LocalContext.current.applicationContext
                when (widget){
                    is Widget.ListHorizontal -> {
                        // Each horizontal row gets its own list state, created inside the item, so
                        // rows scroll independently.
                        val listState = rememberLazyListState()
                        // When the handler fires, the next page of this widget's rubric is
                        // requested; a widget without categoryRub never pages.
                        Utils.InfiniteListHandler(listState, 25) {
                            widget.categoryRub?.let {
                                homeViewModel.fetchNextPageOfRubric(
                                    it
                                )
                            }
                        }
                        ListHorizontalWidget(
                            widget,
                            onItemClick = { item ->
                                item?.let {
                                    // A widget without a rubric passes 0 as the category.
                                    homeViewModel.navigateToZoom(
                                        it,
                                        widget.categoryRub?.toInt() ?: 0
                                    )

                                }
                                DebugEvents.sendInteractionEvent(
                                    "${item?.contentId}",
                                    "tapped"
                                )
                            },
                            homeViewModel.listState,
                            listState
                        )
                    }
                    is Widget.Zoom -> {
                        Column(modifier = Modifier.fillMaxWidth()) {
                            ZoomWidget(
                                widget,
                                homeViewModel,
                                triggerBottomSheet,
                                triggerDialog,
                                triggerScreenEvent
                            )
                        }
                    }
                    is Widget.Highlight -> {
                        Column(modifier = Modifier.fillMaxWidth()) {
                            HighlightPosterWidget(
                                widget,
                                homeViewModel,
                                triggerBottomSheet,
                                triggerDialog
                            )
                        }
                    }
                    is Widget.Grid -> {
                        // The grid gets its own state and uses the same paging rule as the
                        // horizontal rows.
                        val gridstate = rememberLazyGridState()
                        Utils.InfiniteListHandler(gridstate, 25) {
                            widget.categoryRub?.let {
                                homeViewModel.fetchNextPageOfRubric(
                                    it
                                )
                            }
                        }
                        VerticalGridWidget(
                            widget,
                            {
                                it?.let {item ->
                                    homeViewModel.navigateToZoom(
                                        item,
                                        widget.categoryRub?.toInt() ?: 0
                                    )
                                    // Unlike the horizontal row, the grid sends the tap event only
                                    // for a non-null item.
                                    DebugEvents.sendInteractionEvent(
                                        "${item.contentId}",
                                        "tapped"
                                    )
                                }
                            },
                            gridstate
                        )
                    }
                    is Widget.GenresListHorizontal -> GenresListHorizontalWidget(widget) { rub ->
                        rub?.let { model ->
                            model.title?.let { title ->
                                homeViewModel.fetchGenresList(model)
                                // The genres list is fetched and the filter switched only when
                                // both the model and its title are present. The screen view below
                                // is tracked even when they are not.
                                homeViewModel.underTopBarFilter = HomeFilter.Genres(title, model)
                            }
                        }
                        SnowPlowTracker.trackScreenView(SnowPlowTracker.ScreenName.HomeGenre)
                    }
                    is Widget.CategoriesListHorizontal -> CategoriesListHorizontalWidget(widget) { rub ->
                        rub?.let { model ->
                            model.title?.let { title ->
                                homeViewModel.fetchCategoryList(model)
                                // The categories filter keeps only the title, while the genres
                                // filter also stores the model.
                                homeViewModel.underTopBarFilter = HomeFilter.Categories(title)
                            }
                        }
                        // Category taps are tracked under the same screen name as genre taps.
                        SnowPlowTracker.trackScreenView(SnowPlowTracker.ScreenName.HomeGenre)
                    }
                    is Widget.Separator -> Spacer(
                                modifier = Modifier
                                    .height(widget.height)
                                    .fillMaxWidth()
                            )
                    is Widget.Back -> {
                        BackTopBar("settings-back-button", contentPaddingValues = PaddingValues(0.dp,8.dp,8.dp,0.dp)){
                            // Tapping back clears the filter by setting a fresh Unselected value.
                            homeViewModel.underTopBarFilter = HomeFilter.Unselected()
                        }
                    }
                    else -> {}
                }
            }
        }


        // Reading the two .value states below happens during composition, so each scroll change
        // recomposes this overlay with the new offsets.
        if (showUnderTopBar) {
            Box(
                Modifier.padding(top = 56.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // The filter callback sends a screen-view event for Series, Movies, Unselected and
                // Genres, and only Genres also refetches its list. Every filter, including ones
                // with no event, is then stored in homeViewModel.underTopBarFilter.
                UnderTopBar(
                    headerHeightPx = headerHeightPx,
                    scrollValueDelta = scrollValueDelta.value,
                    scrollValue = scrollValue.value,
                    onUnderTopBarFilterClick = { filter ->
                        if (filter is HomeFilter.Series) {
                            SnowPlowTracker.trackScreenView(SnowPlowTracker.ScreenName.HomeSeries)
                        }
                        if (filter is HomeFilter.Movies) {
                            SnowPlowTracker.trackScreenView(SnowPlowTracker.ScreenName.HomeMovies)
                        }
                        if (filter is HomeFilter.Unselected) {
                            SnowPlowTracker.trackScreenView(SnowPlowTracker.ScreenName.HomeScreen)
                        }
                        if (filter is HomeFilter.Genres) {
                            homeViewModel.fetchGenresList(filter.rub)
                            SnowPlowTracker.trackScreenView(SnowPlowTracker.ScreenName.HomeGenre)
                        }
                        homeViewModel.underTopBarFilter = filter
                    },
                    triggerBottomSheet,
                    homeViewModel.menuRubricList,
                    homeViewModel.underTopBarFilter,
                    chipVisibility = homeViewModel.underTopBarChipVisibilityMap
                )
            }

        }
    }
}
