/*
 * Checks the home screen under Robolectric. One test switches the header filters to movies, opens
 * a category from its row and moves to series. The other checks the no-connection screen shown
 * when the boot yields no configuration. After each click the test reads the filter from the home
 * view model, and it reaches rows by scrolling the first scrollable node.
 */
package com.fenvitix.playvod.ui.main

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasTestTag
import com.fenvitix.playvod.ui.main.widgets.Widget
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.rememberNavController
import com.fenvitix.playvod.R
import com.fenvitix.playvod.bootMainViewModel
import com.fenvitix.playvod.ui.home.HomeFilter
import com.fenvitix.playvod.ui.main.screens.HomeScreen
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import com.fenvitix.playvod.waitFor
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    @get:Rule
    val compose = createComposeRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Waits up to 20,000 ms for at least one unmerged node with the tag. Unlike onNodeWithTag,
     * this does not fail when several nodes match.
     */
    private fun waitForTag(tag: String) = compose.waitUntil(20_000) {
        compose.onAllNodesWithTag(tag, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun moviesFilterCategoriesAndSeriesFilterShowTheirRows() {
        val main = bootMainViewModel()
        val home = main.homeViewModel!!
        compose.setContent {
            // rememberNavController can only be called inside a composable, so the controller is
            // handed to the view model during composition.
            home.navigationController = rememberNavController()
            HomeScreen(home, { _, _ -> })
        }
        waitForTag("home-header-movies-btn")
        compose.onNodeWithTag("home-header-movies-btn", useUnmergedTree = true).performClick()
        assertTrue(home.underTopBarFilter is HomeFilter.Movies)
        // the Films sub-rubric Themes holds no film but a sub-rubric: its row lists the categories
        waitFor { home.mutableListOfMoviesWidgets.any { it is Widget.CategoriesListHorizontal } }
        // The first scrollable node is taken as the outer list. Scrolling it composes the themes
        // title so the rubric next to it can be clicked.
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasTestTag("themes-title"))
        compose.onNodeWithTag("themes-rubric", useUnmergedTree = true).performClick()
        assertTrue(home.underTopBarFilter is HomeFilter.Categories)
        // the category's grid, Drames, lists its one film once, also after its end asked for the next page
        waitFor { compose.onAllNodesWithContentDescription("content image", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        // single() fails unless the genre widgets hold exactly one grid.
        val grid = home.mutableListOfWidgetsOfGenres.filterIsInstance<Widget.Grid>().single()
        // first is a page counter. A value above 1 means another page was requested, and the
        // assertion below shows that film 102 was still not duplicated.
        waitFor { grid.list.first.intValue > 1 }
        assertEquals(listOf(102), grid.list.second.map { it.contentId })
        compose.onNodeWithText("Drames").assertExists()
        compose.onNodeWithTag("settings-back-button").performClick()

        compose.onNodeWithTag("home-header-series-btn", useUnmergedTree = true).performClick()
        assertTrue(home.underTopBarFilter is HomeFilter.Series)
        val newRelease = app.getString(R.string.CATEGORY_NEWRELEASE)
        // Series rows load asynchronously. More than one widget means rows beyond the first exist
        // to scroll to.
        compose.waitUntil(20_000) { home.mutableListOfWidgetsOfSeries.size > 1 }
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(newRelease))
    }

    @Test
    fun withoutAConfigurationTheNoNetworkScreenOffersAReload() {
        // With forcedCountry US the boot yields no configuration, so HomeScreen shows its
        // no-connection state.
        val main = bootMainViewModel(forcedCountry = "US")
        var reloaded = false
        // The fourth argument is the callback that the RELOAD button calls.
        compose.setContent { HomeScreen(main.homeViewModel, { _, _ -> }, {}, { reloaded = true }) }
        compose.onNodeWithText(app.getString(R.string.NO_CONNECTION_TITLE)).assertExists()
        compose.onNodeWithText(app.getString(R.string.RELOAD)).performClick()
        assertTrue(reloaded)
    }
}
