package com.fenvitix.playvod.ui.home

import android.annotation.SuppressLint
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvitix.playvod.R.string.CATEGORY_MORE_MORE
import com.fenvitix.playvod.R.string.CATEGORY_MOST_WATCHED
import com.fenvitix.playvod.R.string.CATEGORY_NEWRELEASE
import com.fenvitix.playvod.state.UiState
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.fenvitix.playvod.utils.Utils
import com.synelin.datasource.GalaxyService
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class HomeViewModel @Inject constructor(private val securePrefsDataStore: SecurePrefsDataStore) :
    ViewModel() {
    /**
     * A snapshot list, so Compose readers recompose when episodes are added or removed.
     */
    val mutableListOfSeriesEpisodes: SnapshotStateList<MediaDTO> = mutableStateListOf()

    @SuppressLint("SuspiciousIndentation")
    fun fetchSeriesList() {
        // Widgets are built only once; later calls with a non-empty widget list do nothing, so the
        // rows are not duplicated.
        if (mutableListOfWidgetsOfSeries.isEmpty()) {
            viewModelScope.launch {
                // Index 0 keeps the highlight first, ahead of the new-release, most-watched and
                // grid widgets.
                mutableListOfWidgetsOfSeries.add(
                    0, Widget.Highlight(
                        value = "",
                        highlightedContent = highlightContentSeries
                    )
                )
                mutableListOfWidgetsOfSeries.add(
                    seriesNewRelease?.let {
                        Widget.ListHorizontal(
                            value = appContext.getString(
                                CATEGORY_NEWRELEASE
                            ), seriesList = it
                        )
                    }
                )
                mutableListOfWidgetsOfSeries.add(
                    seriesMostWatched?.let {
                        Widget.ListHorizontal(
                            value = appContext.getString(CATEGORY_MOST_WATCHED), seriesList = it
                        )
                    }
                )
                mutableListOfWidgetsOfSeries.add(
                    seriesPaginetedList?.let {
                        Widget.Grid(
                            value = appContext.getString(CATEGORY_MORE_MORE), seriesList = it
                        )
                    }
                )
                // Both horizontal lists are still empty: fill them from the series rubric
                if (seriesNewRelease?.second?.isEmpty() == true && seriesMostWatched?.second?.isEmpty() == true && seriesRubric?.id != null) {
                    try {
                        // Newest first by product year; the results are appended into the
                        // new-release pair's list, which the widget above already holds.
                        GalaxyService.getContentCollection(
                            smartConfig?.galaxy?.campaignID?.toInt(),
                            Utils.languageCodeLogic(
                                smartConfig!!,
                                securePrefsDataStore.languageCodeString
                            ),
                            smartConfig.galaxy?.countryCode,
                            seriesRubric.id!!.toInt(),
                            sortBy = "product_year",
                            sortOrder = "DESC"
                        )?.data?.contentList?.toCollection(seriesNewRelease?.second!!)

                        // Random order fills the most-watched row from the same rubric.
                        GalaxyService.getContentCollection(
                            smartConfig.galaxy?.campaignID?.toInt(),
                            Utils.languageCodeLogic(
                                smartConfig,
                                securePrefsDataStore.languageCodeString
                            ),
                            smartConfig.galaxy?.countryCode,
                            seriesRubric.id!!.toInt(),
                            sortOrder = "RAND"
                        )?.data?.contentList?.toCollection(seriesMostWatched?.second!!)
                    } catch (e: Exception) {
                        // Only the error state changes; the widgets added above stay in the list.
                        mutableState.value = UiState.UIError(Error(e.message))
                    }
                }
            }
            // This is a separate coroutine and does not wait for the row-filling one above.
            viewModelScope.launch {
                // Stays null when the rubric or its id is absent, so nothing is appended below.
                val contentCollection = seriesRubric?.id?.toInt()?.let { rubricId ->
                    GalaxyService.getContentCollection(
                        smartConfig?.galaxy?.campaignID?.toInt(),
                        Utils.languageCodeLogic(
                            smartConfig!!,
                            securePrefsDataStore.languageCodeString
                        ),
                        smartConfig?.galaxy?.countryCode,
                        rubricId,
                        1000
                    )
                }
                contentCollection?.data?.contentList
                contentCollection?.data?.contentList?.let { contentList ->
                    contentList.forEach {
                        // Each item goes through addOrUpdateMediaCategories before the whole list
                        // is appended to the grid's list.
                        addOrUpdateMediaCategories(it)
                    }
                    seriesPaginetedList?.let { contentList.toCollection(it.second) }
                }
                // Highlights are fetched only when none are loaded yet, and only after the
                // collection request has returned.
                if (highlightContentSeries.value == null) {
                    fetchSliderRubricForHighlights()
                }
            }
        }
    }
}
