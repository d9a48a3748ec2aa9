/*
 * Rebuilds the home and movies widget lists from the rubric lists whenever the screen starts. When
 * a home rubric list is present, it clears the shared rubric map and the home widgets first. Each
 * rubric gets a map entry that starts at page 1 with an empty list. The first rubric also gets a
 * highlight widget placed ahead of its row. Every row widget holds the same pair that page
 * fetching appends to. After the widgets are built, the function starts loading series, purchases
 * and sliders, then publishes the success state and loads the home contents.
 */
package com.fenvitix.playvod.ui.home

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import com.fenvitix.playvod.R
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.state.UiState
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.synelin.datasource.DataManager
import com.synelin.datasource.datamodels.dto.RubricListDTO

suspend fun HomeViewModel.performOnScreenStart(
    onCurrentScreenEventChange: (ScreenEvent) -> Unit,
    pageId: String,
) {
    homeRubricList?.let {
        // The map is cleared only on this branch. When the home rubric list is null, entries left
        // over from an earlier start stay in place.
        DataManager.mutableMapOfRubricAndContents.clear()
        mutableListOfWidgets.clear()
        it.forEachIndexed { index, model ->
            if (DataManager.mutableMapOfRubricAndContents[model] == null) {
                DataManager.mutableMapOfRubricAndContents[model] =
                    (mutableIntStateOf(1) to mutableStateListOf())
            }
            if (index == 0) {

                    mutableListOfWidgets.add(
                        Widget.Highlight(
                            model.rubricId,
                            model.title,
                            highlightContent,
                            )
                    )

            }
            // The entry was created just above, so the let always produces a widget and every
            // rubric gets a row.
            mutableListOfWidgets.addAll(listOfNotNull(
                DataManager.mutableMapOfRubricAndContents[model]?.let { pair ->
                    Widget.ListHorizontal(
                        model.rubricId,
                        model.title,
                        pair,
                    )
                },
            ))
        }

        // The genres row always comes last. Its label is the movies label and the genres label
        // joined by a space.
        mutableListOfWidgets.add(
            Widget.GenresListHorizontal(
                "${appContext.getString(R.string.MOVIES_LABEL)} ${appContext.getString(R.string.GENRES_LABEL)}",
                menuRubricList,
            ),
        )
    }
    listHomeRubric.value = homeRubricList

    // Only the movie widgets are reset here. A movie rubric that is already in the map keeps the
    // pair it has, along with any contents already loaded.
    mutableListOfMoviesWidgets.clear()
    moviesRubricList?.forEachIndexed { index, model ->
        if (DataManager.mutableMapOfRubricAndContents[model] == null) {
            DataManager.mutableMapOfRubricAndContents[model] =
                (mutableIntStateOf(1) to mutableStateListOf())
        }
        if (index == 0) {

                mutableListOfMoviesWidgets.add(
                    Widget.Highlight(
                        model.rubricId,
                        model.title,
                        highlightMoviesContent,
                        )
                )

        }
        mutableListOfMoviesWidgets.addAll(listOfNotNull(
            DataManager.mutableMapOfRubricAndContents[model]?.let { pair ->
                Widget.ListHorizontal(
                    model.rubricId,
                    model.title,
                    pair,
                )
            },
        ))
    }
    listMoviesRubric.value = moviesRubricList

    suggestionRubric?.run {
        // The suggestions list is registered under a rubric key built from this rubric's id and
        // the suggestion title string. Any fetch or widget that uses an equal key reads that list.
        DataManager.mutableMapOfRubricAndContents[
            RubricListDTO.RubricModel(
                id, parentRubricId = null, rubricLabel = null,
                rubricTitle = appContext.getString(R.string.CATEGORY_SUGGESTION),
                rubricOrder = null, previewMedium = appContext.getString(R.string.CATEGORY_SUGGESTION),
                previewLarge = null, itemInside = null, contentCount = null, itemCount = null,
                rubricType = null, children = null, contentId = null, contentName = null,
            ),
        ] = this@performOnScreenStart.suggestionsList
    }
    fetchSeriesList()

    getPurchasedDelivery(onCurrentScreenEventChange)
    fetchSliderRubricForHighlights()

    // Success is published before the screen trigger and the home contents load run.
    mutableState.value = UiState.UISuccess
    onScreenTriggerEvent(ScreenEvent.WaitingEvent, pageId, onCurrentScreenEventChange)
    getHomeContents()
}
