package com.fenvitix.playvod.ui.home

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.ViewModel
import com.fenvitix.playvod.state.UiState
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.fenvitix.playvod.utils.Utils
import com.fenvitix.smartconfig.datamodels.dto.Config
import com.synelin.datasource.GalaxyService
import com.synelin.datasource.datamodels.MediaRepresentable
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import kotlin.Pair
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds home screen state; highlights are loaded at most once each, while any stays null.
 */
class HomeViewModel(
    // Smart config used to resolve rubrics.
    private val smartConfig: Config?,
    private val securePrefsDataStore: SecurePrefsDataStore
) : ViewModel() {

    // Summary UI state.
    private val mutableState: MutableStateFlow<UiState> = MutableStateFlow(UiState.Loading)

    // Aggregated media metadata.
    private val mediaContents = mutableListOf<MediaDTO>()

    // Card widgets data by genres.
    val mutableListOfWidgetsOfGenres: SnapshotStateList<Widget> = mutableStateListOf()

    // Highlight content for home, genres, series and movies.
    private val highlightContent: MutableState<MediaDTO?> = mutableStateOf(null)
    val highlightContentGenres: MutableState<MediaDTO?> = mutableStateOf(null)
    private val highlightContentSeries: MutableState<MediaDTO?> = mutableStateOf(null)
    private val highlightMoviesContent: MutableState<MediaDTO?> = mutableStateOf(null)

    // Series featured list used for highlight extraction.
    private val seriesPaginetedList: Pair<MutableIntState, SnapshotStateList<MediaDTO>> = createPaginatedListOfSeries()

    // Most watched and new release lists, keyed by media type.
    var mostWatched: SnapshotStateMap<MediaRepresentable, Pair<MutableIntState, SnapshotStateList<MediaDTO>>> = mutableStateMapOf()
    var newRelease: SnapshotStateMap<MediaRepresentable, Pair<MutableIntState, SnapshotStateList<MediaDTO>>> = mutableStateMapOf()

    /* ===========================================================
     * HIGHLIGHT CONTENT SELECTION
     * =========================================================== */
    /**
     * Picks one highlight each for the home, movies and series rubrics, skipping those already loaded.
     */
    internal suspend fun fetchSliderRubricForHighlights() {
        // Load home highlight only if not already loaded.
        if (highlightContent.value == null) {
            // A missing config, rubric or highlight category skips loading without an error.
            smartConfig?.galaxy?.rubrics?.find { it.name == "home" }?.highlightCategoryID?.toLong()
                ?.let { highlightCategoryID ->
                try {
                    // Only the first page of ITEMS_PER_PAGE items is requested, so the random pick
                    // is limited to that page.
                    val result = GalaxyService.getContentListFor(
                        smartConfig?.galaxy?.campaignID?.toInt(),
                        highlightCategoryID.toString(),
                        Utils.languageCodeLogic(smartConfig, securePrefsDataStore.languageCodeString),
                        smartConfig?.galaxy?.countryCode,
                        ITEMS_PER_PAGE,
                        1
                    )
                    // An empty list makes randomOrNull return null, and a null response leaves the
                    // value untouched; either way the highlight stays null and the next call
                    // fetches again.
                    result?.data?.contentList?.let { contentList ->
                        highlightContent.value = contentList.randomOrNull()
                    }
                } catch (e: Exception) {
                    // Any failure replaces the summary state with an error, but the remaining
                    // highlights are still attempted afterwards.
                    mutableState.value = UiState.UIError(Error(e.message))
                }
            }
        }

        // Load movies highlight only if not already loaded.
        if (highlightMoviesContent.value == null) {
            smartConfig?.galaxy?.rubrics?.find { it.name == "movies" }?.highlightCategoryID?.toLong()
                ?.let { highlightCategoryID ->
                try {
                    val result = GalaxyService.getContentListFor(
                        smartConfig?.galaxy?.campaignID?.toInt(),
                        highlightCategoryID.toString(),
                        Utils.languageCodeLogic(smartConfig, securePrefsDataStore.languageCodeString),
                        smartConfig?.galaxy?.countryCode,
                        ITEMS_PER_PAGE,
                        1
                    )
                    result?.data?.contentList?.let { contentList ->
                        highlightMoviesContent.value = contentList.randomOrNull()
                    }
                } catch (e: Exception) {
                    mutableState.value = UiState.UIError(Error(e.message))
                }
            }
        }

        // Load series highlight only if not already loaded.
        if (highlightContentSeries.value == null) {
            smartConfig?.galaxy?.rubrics?.find { it.name == "series" }?.highlightCategoryID?.toLong()
                ?.let {
                // The series highlight comes from the series list already held here, with no
                // request; the rubric lookup only gates whether a pick is made. An empty list
                // leaves it null, so a later call picks again.
                highlightContentSeries.value = seriesPaginetedList.second.randomOrNull()
            }
        }
    }

    internal fun addOrUpdateMediaCategories(media: MediaDTO) {
        // Media are matched by contentId; the first stored entry with that id is the one updated.
        val existing = mediaContents.find { it.contentId == media.contentId }

        if (existing == null) {
            // New media -> add
            mediaContents.add(media)
        } else {
            // Existing media -> add only new categories
            media.categories?.forEach { category ->
                if (existing.categories?.contains(category.toInt()) == false) {
                    existing.categories?.add(category.toInt())
                }
            }
        }
    }
}
