package com.fenvitix.playvod.ui.home

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvitix.playvod.R
import com.fenvitix.playvod.state.UiState
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.fenvitix.playvod.utils.Utils
import com.fenvitix.smartconfig.datamodels.dto.Config
import com.synelin.datasource.DataManager
import com.synelin.datasource.GalaxyService
import com.synelin.datasource.datamodels.MediaRepresentable
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.datasource.datamodels.dto.RubricListDTO
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import kotlinx.coroutines.launch

// This file is an excerpt of HomeViewModel. This part loads the genre
// rows for a rubric and fills the widget list, the most-watched, new-release and
// genre lists, and the highlighted item.
// Members declared in other parts that this code uses:
//   val mutableListOfWidgetsOfGenres: SnapshotStateList<Widget>
//   val highlightContentGenres: MutableState<MediaDTO?>
//   private val mutableState: MutableStateFlow<UiState>
//   fun addOrUpdateMediaCategories(media: MediaDTO)
//   ITEMS_PER_PAGE (top-level value of this file)
class HomeViewModel(
    val smartConfig: Config?,
    private val securePrefsDataStore: SecurePrefsDataStore,
    private val appContext: Context,
    val freeRubricId: RubricListDTO.RubricModel?,
) : ViewModel() {

    /**
     * Each rubric keeps a page counter, starting at 1 when created here, and a list of items.
     * Entries are never removed here, so they outlive each call.
     */
    var newRelease: SnapshotStateMap<MediaRepresentable, Pair<MutableIntState, SnapshotStateList<MediaDTO>>> =
        mutableStateMapOf()

    var mostWatched: SnapshotStateMap<MediaRepresentable, Pair<MutableIntState, SnapshotStateList<MediaDTO>>> =
        mutableStateMapOf()

    fun fetchGenresList(rubricModel: RubricListDTO.RubricModel) {
        val children = rubricModel
        viewModelScope.launch {
            // The widgets are rebuilt on every call and the highlight is cleared until a list
            // supplies one. The separator stays at index 0, ahead of the three rows.
            mutableListOfWidgetsOfGenres.clear()
            highlightContentGenres.value = null
            mutableListOfWidgetsOfGenres.add(0, Widget.Separator(100.dp))

            // This reuses the rubric's cached pair or stores a new one, so the widget and later
            // pages share the same list.
            val pairNewRelease = newRelease[rubricModel]
                ?: (mutableIntStateOf(1) to mutableStateListOf()).also { newRelease[rubricModel] = it }

            val pairMostWatched = mostWatched[rubricModel]
                ?: (mutableIntStateOf(1) to mutableStateListOf()).also { mostWatched[rubricModel] = it }

            // The grid list lives in DataManager's shared map, so anything else using that map for
            // this rubric sees the same list.
            val pair = DataManager.mutableMapOfRubricAndContents[rubricModel] ?: (
                    mutableIntStateOf(1) to mutableStateListOf()
                    ).also { DataManager.mutableMapOfRubricAndContents[rubricModel] = it }

            mutableListOfWidgetsOfGenres.add(
                Widget.ListHorizontal(
                    rubricID = children.rubricId,
                    title = appContext.getString(R.string.CATEGORY_NEWRELEASE), data = pairNewRelease
                )
            )

            mutableListOfWidgetsOfGenres.add(
                Widget.ListHorizontal(
                    rubricID = children.rubricId,
                    title = appContext.getString(R.string.CATEGORY_MOST_WATCHED), data = pairMostWatched
                )
            )

            mutableListOfWidgetsOfGenres.add(
                Widget.Grid(
                    rubricID = children.rubricId,
                    title = appContext.getString(R.string.CATEGORY_MORE_MORE), data = pair
                )
            )

            // Lists are fetched only when empty, so reopening a rubric reuses the cached items and
            // makes no request.
            if (pairNewRelease.second.isEmpty()) {
                try {
                    val responseNewRelease =
                        GalaxyService.getContentListFor(
                            campaignId = smartConfig?.galaxy?.campaignID?.toInt(),
                            rubrics = "${children.rubricId}",
                            langCode = smartConfig?.let {
                                // With no config, langCode is null.
                                Utils.languageCodeLogic(it, securePrefsDataStore.languageCodeString)
                            },
                            countryCode = smartConfig?.galaxy?.countryCode,
                            offset = ITEMS_PER_PAGE,
                            pagination = 1,
                            sortOrder = "DESC",
                            sortField = "product_year"
                        )
                    // Each item also goes into the shared grid list, skipped when one with the
                    // same contentId is already there, so the grid holds no duplicates from the
                    // three requests.
                    responseNewRelease?.data?.contentList?.forEach { content ->
                        if (freeRubricId?.rubricId == children.rubricId) content.isFree = true
                        addOrUpdateMediaCategories(content)
                        if (pair.second.none { it.contentId == content.contentId }) {
                            pair.second.add(content)
                        }
                    }
                    // This appends the whole response to the new-release list without checking for
                    // duplicates.
                    responseNewRelease?.data?.contentList?.let { it -> it.toCollection(pairNewRelease.second) }
                } catch (genericException: Exception) {
                    // A failure, including a non-numeric campaignID in toInt(), becomes a UIError,
                    // and the steps below still run.
                    mutableState.value = UiState.UIError(Error(genericException.message))
                }
            }

            // RAND order means each fetch of an empty list can return a different selection.
            if (pairMostWatched.second.isEmpty()) {
                try {
                    val responseNewRelease =
                        GalaxyService.getContentListFor(
                            campaignId = smartConfig?.galaxy?.campaignID?.toInt(),
                            rubrics = "${children.rubricId}",
                            langCode = smartConfig?.let {
                                Utils.languageCodeLogic(it, securePrefsDataStore.languageCodeString)
                            },
                            countryCode = smartConfig?.galaxy?.countryCode,
                            offset = ITEMS_PER_PAGE,
                            pagination = 1,
                            sortOrder = "RAND"
                        )
                    responseNewRelease?.data?.contentList?.forEach { content ->
                        if (freeRubricId?.rubricId == children.rubricId) content.isFree = true
                        addOrUpdateMediaCategories(content)
                        if (pair.second.none { it.contentId == content.contentId }) {
                            pair.second.add(content)
                        }
                    }
                    responseNewRelease?.data?.contentList?.let { it -> it.toCollection(pairMostWatched.second) }
                } catch (genericException: Exception) {
                    mutableState.value = UiState.UIError(Error(genericException.message))
                }
            }

            if (pair.second.isEmpty()) {
                try {
                    val responseNewRelease =
                        GalaxyService.getContentListFor(
                            campaignId = smartConfig?.galaxy?.campaignID?.toInt(),
                            rubrics = "${children.rubricId}",
                            langCode = smartConfig?.let {
                                Utils.languageCodeLogic(it, securePrefsDataStore.languageCodeString)
                            },
                            countryCode = smartConfig?.galaxy?.countryCode,
                            offset = 1000,
                            pagination = 1,
                        )
                    responseNewRelease?.data?.contentList?.forEach { content ->
                        if (freeRubricId?.rubricId == children.rubricId) content.isFree = true
                        addOrUpdateMediaCategories(content)
                        if (pair.second.none { it.contentId == content.contentId }) {
                            pair.second.add(content)
                        }
                    }

                    // The highlight comes from the response, not from the list, so it is null when
                    // the response is empty.
                    highlightContentGenres.value = responseNewRelease?.data?.contentList?.firstOrNull()
                } catch (genericException: Exception) {
                    mutableState.value = UiState.UIError(Error(genericException.message))
                }
            } else {
                // A cached or already filled grid gives its first item as the highlight, or null
                // when it is empty.
                highlightContentGenres.value = pair.second.firstOrNull()
            }
        }
    }
}
