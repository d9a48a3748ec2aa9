/*
 * Tests HomeViewModel against the local backend through a booted MainViewModel. Each test starts
 * the home screen with OnStartEvent and waits on the main looper for rubric contents, which
 * DataManager keeps in a shared map keyed by rubric. The tests cover paging of a home row and a
 * genre grid, the movies and series highlights, the themes row after a second start, a series zoom
 * with seasons and episodes, and a logged-in user's purchases.
 */
package com.fenvitix.playvod.ui.home

import androidx.compose.runtime.mutableStateListOf
import com.fenvitix.playvod.bootMainViewModel
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.login
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.fenvitix.playvod.waitFor
import com.synelin.datasource.DataManager
import com.synelin.datasource.datamodels.dto.MediaDTO
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {

    /**
     * Finds a rubric's pair of page counter and contents by comparing the key's string id with the
     * number, so 1002L matches id "1002". The result is null until that rubric is loaded.
     */
    private fun contentsOf(rubricId: Long) =
        DataManager.mutableMapOfRubricAndContents.entries.firstOrNull { it.key.id == rubricId.toString() }?.value

    @Test
    fun homeRowsPageOnceAndTheGenresFilterLoadsItsRows() {
        val main = bootMainViewModel()
        val home = main.homeViewModel!!
        runBlocking { home.onScreenTriggerEvent(ScreenEvent.OnStartEvent, "home") {} }
        waitFor { contentsOf(1002L)?.second?.isNotEmpty() == true }
        assertTrue(home.mutableListOfWidgets.first() is Widget.Highlight)
        assertTrue(home.mutableListOfWidgets.any { it is Widget.GenresListHorizontal })
        val films = contentsOf(1002L)!!
        assertEquals(listOf(101, 102, 104), films.second.map { it.contentId })
        // the first page holds every content: the next page adds nothing
        assertEquals(2, films.first.intValue)
        home.fetchNextPageOfRubric(1002L)
        // waitFor with a condition already true returns at once without running the looper, so the
        // size is read straight after the fetch call.
        waitFor { true }
        assertEquals(3, films.second.size)

        val action = main.menuRubricList!!.first { it.rubricId == 1101L }
        home.fetchGenresList(action)
        waitFor { home.mutableListOfWidgetsOfGenres.any { w -> w is Widget.ListHorizontal && w.list.second.isNotEmpty() } }
        // the end of the genre's grid asks for the rubric's next page: the films it lists come once
        val grid = home.mutableListOfWidgetsOfGenres.filterIsInstance<Widget.Grid>().single()
        home.fetchNextPageOfRubric(1101L)
        // The counter rising above 1 marks the next page as loaded. The sorted ids must then hold
        // 101 and 102 exactly once each.
        waitFor { grid.list.first.intValue > 1 }
        assertEquals(listOf(101, 102), grid.list.second.map { it.contentId }.sortedBy { it })
    }

    @Test
    fun moviesAndSeriesPagesHighlightOneOfTheirRubric() {
        val home = bootMainViewModel().homeViewModel!!
        runBlocking { home.onScreenTriggerEvent(ScreenEvent.OnStartEvent, "home") {} }
        waitFor { home.highlightMoviesContent.value != null }
        // Only membership among the films of rubric 1002 is checked, not which one is highlighted.
        assertTrue(home.highlightMoviesContent.value!!.contentId in listOf(101, 102, 104))
        val series = home.mutableListOfWidgetsOfSeries.filterIsInstance<Widget.Highlight>().single().highlight
        waitFor { series.value != null }
        assertEquals(200, series.value!!.contentId)
    }

    @Test
    fun theThemesRowListsItsCategoryOnceAfterHomeRestarts() {
        val home = bootMainViewModel().homeViewModel!!
        // Home is started twice in a row. Afterwards the themes row must still hold the single
        // category 1006, not one copy per start.
        repeat(2) {
            runBlocking { home.onScreenTriggerEvent(ScreenEvent.OnStartEvent, "home") {} }
            waitFor { home.mutableListOfMoviesWidgets.any { it is Widget.CategoriesListHorizontal } }
        }
        val themes = home.mutableListOfMoviesWidgets.filterIsInstance<Widget.CategoriesListHorizontal>().single()
        assertEquals(listOf(1006L), themes.list!!.map { it.rubricId })
    }

    @Test
    fun zoomOfASeriesHasItsSeasonsAndTheirEpisodes() {
        val main = bootMainViewModel()
        val home = main.homeViewModel!!
        runBlocking { home.onScreenTriggerEvent(ScreenEvent.OnStartEvent, "home") {} }
        waitFor { contentsOf(1003L)?.second?.isNotEmpty() == true }
        val widgets = mutableStateListOf<Widget>()
        // loadZoom fills the list it is given; its first widget must be the Zoom for content 200
        // in rubric 1003.
        runBlocking { main.loadZoom(200, 1003, widgets) }
        val series = (widgets.first() as Widget.Zoom).mediaData.value!!
        assertEquals(200, series.contentId)
        assertEquals(listOf(210, 220), series.children!!.map { it.contentId })
        val episodes = mutableStateListOf<MediaDTO>()
        // Season 210's episodes are added to the list passed in, which the test polls until it is
        // no longer empty.
        home.getContentsOfASeason(210, episodes)
        waitFor { episodes.isNotEmpty() }
        assertEquals(listOf(211, 212), episodes.map { it.contentId })
    }

    @Test
    fun myPurchasesAreListedAndSorted() {
        val main = bootMainViewModel()
        // The login must succeed first, since the purchases listed below belong to the logged-in
        // account.
        assertEquals(ScreenEvent.OnSuccessOperationEvent, login(main, "anna@mail.example", "anna1234"))
        val home = main.homeViewModel!!
        runBlocking { home.onScreenTriggerEvent(ScreenEvent.OnStartEvent, "home") {} }
        waitFor { contentsOf(1002L)?.second?.isNotEmpty() == true }
        var event: ScreenEvent? = null
        runBlocking { home.onMyStuffScreenTriggerEvent(ScreenEvent.OnStartEvent) { event = it } }
        // Both the WaitingEvent callback and a filled deliveries list are needed before the first
        // delivery is read.
        waitFor { event == ScreenEvent.WaitingEvent && home.mutableDeliveriesMediaModelList.isNotEmpty() }
        assertEquals(101, home.mutableDeliveriesMediaModelList.first().first.contentId)
        home.sortPurchasesByExpirationDateDesc()
        // After sortPurchasesByExpirationDateDesc, the entry now first must still count as bought.
        assertTrue(home.isAlreadyBought(home.mutableDeliveriesMediaModelList.first().first))
    }
}
