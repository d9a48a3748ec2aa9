package com.fenvitix.playvod.ui.home

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvitix.playvod.R
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.state.UiState
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.fenvitix.playvod.ui.main.widgets.WidgetType
import com.fenvitix.playvod.utils.Utils
import com.synelin.datasource.DataManager
import com.synelin.datasource.GalaxyService
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.datasource.datamodels.dto.RubricListDTO
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// Members used here and declared elsewhere in this class:
//   val smartConfig: Config?
//   val seriesRubric: RubricListDTO.RubricModel?
//   val underTopBarFilter: HomeFilter
//   fun addOrUpdateMediaCategories(media: MediaDTO)
//   val mutableListOfSeriesEpisodes: SnapshotStateList<MediaDTO>
//   suspend fun performOnScreenStart(pageId: String, onCurrentScreenEventChange: (ScreenEvent) -> Unit)
class HomeViewModel(
    private val securePrefsDataStore: SecurePrefsDataStore,
    private val appContext: Context
) : ViewModel() {

    private val suggestionsList: Pair<MutableIntState, SnapshotStateList<MediaDTO>>
    private val highlightContent: MutableState<MediaDTO?>
    private val highlightMoviesContent: MutableState<MediaDTO?>
    private val highlightContentGenres: MutableState<MediaDTO?>
    private val highlightContentSeries: MutableState<MediaDTO?>
    val highlightContentSuggestion: MutableState<MediaDTO?>

    private val freeRubricId: RubricListDTO.RubricModel?

    private val mutableState: MutableStateFlow<UiState>

    /**
     * In getZoomWidgetsList the parameter of the same name shadows this property, so widgets go to
     * the caller's list.
     */
    private val mutableListOfWidgets: SnapshotStateList<Widget>
    /**
     * When this is null, the series branch can only show the highlighted series content.
     */
    private val seriesPaginetedList: Pair<MutableIntState, SnapshotStateList<MediaDTO>>?

    // Loads the episodes of a season, unless the series episodes already hold that season
    fun getContentsOfASeason(seasonId: Int, mutableSeasonsEpisodes: SnapshotStateList<MediaDTO>) {
        viewModelScope.launch {
            // The check is made against the series episode list, not against
            // mutableSeasonsEpisodes. A season already tagged there is never fetched again.
            if (mutableListOfSeriesEpisodes.any { it.categories?.contains(seasonId) == true

                }) {
                return@launch
            }
            // The converted id is thrown away. This line only stops the load when there is no
            // series rubric.
            seriesRubric?.id?.toInt() ?: return@launch

            try {
                val result= GalaxyService.getContentListForCollection(
                    campaignID = smartConfig?.galaxy?.campaignID?.toInt(),
                    language = smartConfig?.let {
                        // Without smartConfig, language, campaign and country are all passed as
                        // null.
                        Utils.languageCodeLogic(it, securePrefsDataStore.languageCodeString)
                    },
                    country = smartConfig?.galaxy?.countryCode,
                    categoryId = seasonId
                )


                // A null result or list leaves the target unchanged. Results are appended, never
                // replacing what is there.
                result?.data?.contentList?.let {
                    mutableSeasonsEpisodes.addAll(it)
                    // Episodes are added before categories are updated. A failure here still
                    // leaves them in mutableSeasonsEpisodes.
                    it.forEach(this@HomeViewModel::addOrUpdateMediaCategories)
                }
            } catch (e: Exception) {
                // Any failure in the fetch or the updates becomes a UIError carrying the exception
                // message.
                mutableState.value = UiState.UIError(Error(e.message))
            }
        }
    }

    // Function to get the list of widgets for the Zoom page
    suspend fun getZoomWidgetsList(
        categoryId: Int?,
        contentId: Int?,
        mutableListOfWidgets: SnapshotStateList<Widget>
    ) {

        var content: MediaDTO? = null

        // A null freeRubricId and a null categoryId compare equal, so this is true when both are
        // missing.
        var freeRubricCondition = freeRubricId?.rubricId?.toInt() == categoryId

        when (underTopBarFilter) {

            is HomeFilter.Series -> {
                val list = seriesPaginetedList?.second
                DataManager.mutableMapOfRubricAndContents.keys
                    .firstOrNull { it.id.toInt() == categoryId }
                    .let { map ->
                        // Check if the content is already in the highlight series content
                        if (highlightContentSeries.value?.id == contentId.toString()) {
                            mutableListOfWidgets.add(
                                Widget.Zoom(
                                    rubricId = null,
                                    title = null,
                                    item = highlightContentSeries
                                )
                            )
                        }

                        // If not, get the content from the list of series, now paginated
                        else if (list != null) {
                            // No match still adds a Zoom widget, holding a null item.
                            mutableStateOf(list.firstOrNull {
                                it.contentId == contentId
                            }).apply {
                                mutableListOfWidgets.add(
                                    Widget.Zoom(
                                        rubricId = null,
                                        title = null,
                                        item = this
                                    ) // Add the content to the list of widgets (ZoomWidget)
                                )
                            }
                        }
                    }
            }

            is HomeFilter.Genres -> {
                DataManager.mutableMapOfRubricAndContents.keys
                    .firstOrNull { it.id.toInt() == categoryId }
                    ?.let { map ->

                        if (DataManager.mutableMapOfRubricAndContents[map]?.second.isNullOrEmpty())
                            return@let

                        val pair = DataManager.mutableMapOfRubricAndContents[map]

                        if (highlightContentGenres.value?.contentId == contentId) {
                            mutableListOfWidgets.add(
                                Widget.Zoom(
                                    rubricId = map.id.toLong(),
                                    title = map.title,
                                    item = highlightContentGenres
                                )
                            )
                        } else if (pair != null) {
                            content = pair.second?.firstOrNull { it.contentId == contentId }
                            mutableStateOf(content).apply {
                                // Both branches add the same widget, so freeRubricCondition does
                                // not change the result here.
                                if (freeRubricCondition) {
                                    mutableListOfWidgets.add(
                                        Widget.Zoom(
                                            rubricId = map.id.toLong(),
                                            title = map.title,
                                            item = this
                                        )
                                    )
                                } else {
                                    mutableListOfWidgets.add(
                                        Widget.Zoom(
                                            rubricId = map.id.toLong(),
                                            title = map.title,
                                            item = this
                                        )
                                    ) // Add the content to the list of widgets (ZoomWidget)
                                }
                            }
                        }
                    }
            }

            is HomeFilter.Movies -> {
                // With an empty map, no widget is added here, even when the highlight matches.
                if (DataManager.mutableMapOfRubricAndContents.isNotEmpty()) {
                    DataManager.mutableMapOfRubricAndContents.keys
                        .firstOrNull { it.id.toInt() == categoryId }
                        .let { map ->
                            val pair = DataManager.mutableMapOfRubricAndContents[map]
                            // Check if the content is already in the highlight movies content
                            if (highlightMoviesContent.value?.contentId == contentId) {
                                mutableListOfWidgets.add(
                                    Widget.Zoom(
                                        rubricId = map?.id?.toLong(),
                                        title = map?.title,
                                        item = highlightMoviesContent
                                    )
                                )
                            } else if (pair != null) {
                                content = pair.second?.firstOrNull { it.contentId == contentId }
                                mutableStateOf(content).apply {
                                    mutableListOfWidgets.add(
                                        Widget.Zoom(
                                            rubricId = map?.id?.toLong(),
                                            title = map?.title,
                                            item = this
                                        )
                                    ) // Add the content to the list of widgets (ZoomWidget)
                                }
                            }
                        }
                }
            }

            else -> {

                if (DataManager.mutableMapOfRubricAndContents.isNotEmpty()) {
                    DataManager.mutableMapOfRubricAndContents.keys
                        .firstOrNull { it.id.toInt() == categoryId }
                        .let { map ->
                            val pair = DataManager.mutableMapOfRubricAndContents[map]
                            if (highlightContent.value?.contentId == contentId) {
                                mutableListOfWidgets.add(
                                    Widget.Zoom(
                                        rubricId = map?.id?.toLong(),
                                        title = map?.title,
                                        item = highlightContent
                                    )
                                )
                            } else if (pair != null) {
                                content = pair.second?.firstOrNull { it.contentId == contentId }
                                mutableStateOf(content).apply {
                                    mutableListOfWidgets.add(
                                        Widget.Zoom(
                                            rubricId = map?.id?.toLong(),
                                            title = map?.title,
                                            item = this
                                        )
                                    ) // Add the content to the list of widgets (ZoomWidget)
                                }
                            }
                        }
                }

            }

        }

        // Without a zoom widget, fall back to the matching content of the suggestions list
        mutableListOfWidgets.firstOrNull { it?.type == WidgetType.ZOOM }
            ?: suggestionsList.second?.firstOrNull { it.contentId == contentId }?.let {

                // Clearing drops every widget already in the passed list, not only those added by
                // this call.
                mutableListOfWidgets.clear()
                // This shared holder is overwritten on each fallback, so every Zoom widget built
                // from it shows the latest suggestion.
                highlightContentSuggestion.value = it
                mutableListOfWidgets.add(
                    Widget.Zoom(
                        rubricId = null,
                        title = null,
                        item = highlightContentSuggestion
                    )
                ) // Add the content to the list of widgets (ZoomWidget)
            }

        // The related list and the separator are always appended, whether or not a Zoom widget was
        // found.
        mutableListOfWidgets.add(
            Widget.ListHorizontal(
                null,
                appContext.getString(R.string.CATEGORY_RELATED),
                suggestionsList // Add the suggestions list to the list of widgets
            )
        )
        mutableListOfWidgets.add(Widget.Separator()) // Add a separator to the list of widgets
    }

    // Function to handle the screen events
    suspend fun onScreenTriggerEvent(
        event: ScreenEvent,
        pageId: String?,
        onCurrentScreenEventChange: (ScreenEvent) -> Unit
    ) {

        // Only these four events are forwarded. All others are ignored.
        when (event) {
            ScreenEvent.WaitingEvent -> {
                onCurrentScreenEventChange(ScreenEvent.WaitingEvent)
            }

            ScreenEvent.OnStartEvent -> {
                // A missing pageId is reported as a network error instead of starting the screen.
                pageId?.let {
                    performOnScreenStart(it, onCurrentScreenEventChange)
                } ?: onCurrentScreenEventChange(ScreenEvent.OnNetworkErrorEvent)
            }

            ScreenEvent.OnLoadingEvent -> {
                // Handle the LoadingEvent event
                onCurrentScreenEventChange(ScreenEvent.OnLoadingEvent)
            }

            ScreenEvent.OnNetworkErrorEvent -> {
                onCurrentScreenEventChange(ScreenEvent.OnNetworkErrorEvent)
            }
            else -> {}
        }
    }

}
