/*
 * Robolectric Compose tests for ZoomScreen. Each test boots a MainViewModel, logs a test user in
 * if it needs one, and starts the home screen. It then waits until DataManager's rubric map holds
 * the wanted content, and only then calls loadZoom to fill the widget list that ZoomScreen draws.
 * ZoomScreen's two callbacks are captured: the first receives bottom-sheet content and the second
 * a dialog composable. Tests either assert that one was raised, or render it in a Box next to the
 * screen so its buttons can be clicked. Starting an activity or service is checked through
 * Robolectric's shadow of the application.
 */
package com.fenvitix.playvod.ui.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import org.junit.Assert.assertTrue
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import com.fenvitix.playvod.login
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.fenvitix.playvod.R
import com.fenvitix.playvod.bootMainViewModel
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.ui.home.HomeFilter
import com.fenvitix.playvod.ui.main.screens.ZoomScreen
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.fenvitix.playvod.waitFor
import com.synelin.datasource.DataManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import androidx.compose.ui.test.onAllNodesWithTag
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.branovex.android.player.AbstractPlayerListener
import com.branovex.android.player.PlayerView
import com.branovex.android.player.exceptions.BranovexPlayerException
import com.fenvitix.playvod.viewmodels.MainViewModel
import com.synelin.playermanager.activities.PlaybackActivity
import org.robolectric.Robolectric

@RunWith(RobolectricTestRunner::class)
class ZoomScreenTest {

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun aFilmsDetailsAndTheLoginPromptForAGuest() {
        // bootMainViewModel returns a booted view model without a logged-in user, so this test
        // runs as a guest.
        val main = bootMainViewModel()
        val home = main.homeViewModel!!
        // The start event with an empty callback makes the home view model load its rubrics, and
        // runBlocking waits for the suspend call itself.
        runBlocking { home.onScreenTriggerEvent(ScreenEvent.OnStartEvent, "home") {} }
        // the Films row, which the zoom is opened from
        waitFor {
            // Rubric keys carry their id as a string, so "1002" is compared as text, while
            // loadZoom below takes the same rubric as an int.
            DataManager.mutableMapOfRubricAndContents.entries
                .any { it.key.id == "1002" && it.value.second.any { media -> media.contentId == 101 } }
        }
        // loadZoom fills this snapshot list, so ZoomScreen reads its widgets from state that
        // Compose observes.
        val widgets = mutableStateListOf<Widget>()
        runBlocking { main.loadZoom(101, 1002, widgets) }
        // A plain var is enough here because the test only checks that the dialog callback was
        // called, without drawing the dialog.
        var dialog: (@Composable () -> Unit)? = null
        compose.setContent { ZoomScreen(home, widgets, { _, _ -> }, { dialog = it }) }

        val context = RuntimeEnvironment.getApplication()
        compose.onNodeWithText("A night train, a stolen case and one way out.").assertExists()
        compose.onNodeWithText(context.getString(R.string.ARTISTS_DIRECTORS)).assertExists()
        // performScrollTo brings the sign-up node on screen first, so that the click lands on a
        // displayed node.
        compose.onNodeWithTag("zoom-signup").performScrollTo().performClick()
        assertNotNull(dialog)
    }

    @Test
    fun aSeriesOfAGenreOpensItsZoom() {
        val main = bootMainViewModel()
        val home = main.homeViewModel!!
        // Takes the menu rubric whose id is 1104; first throws if the booted menu has none, which
        // fails the test early.
        val genre = main.menuRubricList!!.first { it.rubricId == 1104L }
        home.fetchGenresList(genre)
        // Sets the filter under the top bar to this genre, as the screen expects when a zoom is
        // opened from a genre list.
        home.underTopBarFilter = HomeFilter.Genres(genre.title!!, genre)
        // Unlike the home tests, this lookup uses the rubric object itself as the map key.
        waitFor { DataManager.mutableMapOfRubricAndContents[genre]?.second?.any { it.contentId == 200 } == true }
        val widgets = mutableStateListOf<Widget>()
        runBlocking { main.loadZoom(200, 1104, widgets) }
        compose.setContent { ZoomScreen(home, widgets, { _, _ -> }, {}) }
        compose.onNodeWithText("Les Voisins").assertExists()
    }

    /** Anna's zoom of a film of a home row, once her deliveries are known (film 101 is bought). */
    private fun annasZoomOf(film: Int, rubric: Int): Pair<MainViewModel, SnapshotStateList<Widget>> {
        val main = bootMainViewModel()
        // Logs in the test account that owns film 101, so the zoom is built for a logged-in user.
        login(main, "anna@mail.example", "anna1234")
        val home = main.homeViewModel!!
        runBlocking { home.onScreenTriggerEvent(ScreenEvent.OnStartEvent, "home") {} }
        // Starts fetching the user's purchased deliveries; the wait below blocks until they
        // arrive.
        home.getPurchasedDelivery()
        // Both conditions must hold before loadZoom: the purchase of 101 is known, and the film's
        // rubric is loaded into DataManager.
        waitFor {
            home.deliveryRepository.purchasedList.any { it.contentId == 101 } && DataManager.mutableMapOfRubricAndContents.entries
                .any { it.key.id == "$rubric" && it.value.second.any { media -> media.contentId == film } }
        }
        val widgets = mutableStateListOf<Widget>()
        runBlocking { main.loadZoom(film, rubric, widgets) }
        // The pair lets each caller destructure the view model and the filled widget list.
        return main to widgets
    }

    @Test
    fun playingAFreeFilmOpensThePlayerWhichTheLicenceServerRefuses() {
        // Rubric 1004 is the configured free rubric, which the boot test finds first in the home
        // rubric list.
        val (main, widgets) = annasZoomOf(103, 1004)
        compose.setContent { ZoomScreen(main.homeViewModel!!, widgets, { _, _ -> }, {}) }
        val context = RuntimeEnvironment.getApplication()
        compose.onNodeWithText(context.getString(R.string.FREE)).assertExists() // a film of the configured free rubric
        compose.onNodeWithTag("home-play-btn").performScrollTo().performClick()

        // The play tap launches an activity asynchronously, so the test waits until Robolectric
        // records a started-activity intent.
        waitFor { shadowOf(context).peekNextStartedActivity() != null }
        // nextStartedActivity takes that recorded intent, so PlaybackActivity is created with
        // exactly the extras the zoom sent.
        val player = Robolectric.buildActivity(PlaybackActivity::class.java, shadowOf(context).nextStartedActivity).create()
        val fatal = mutableListOf<BranovexPlayerException>()
        // The listener is added before start and resume, so a fatal error raised during playback
        // setup is not missed.
        player.get().findViewById<PlayerView>(com.synelin.playermanager.R.id.player_view).playerController
            .addPlayerListener(object : AbstractPlayerListener() {
                override fun onFatalErrorOccurred(error: BranovexPlayerException) { fatal.add(error) }
            })
        player.start().resume()
        waitFor { fatal.isNotEmpty() }
        // Only the first fatal error is examined: its type must be 23 and its message must mention
        // "license".
        assertEquals(23, fatal[0].type)
        assertTrue(fatal[0].message!!.contains("license"))
        // Runs the rest of the activity lifecycle so the player is released before the next test.
        player.pause().stop().destroy()
    }

    @Test
    fun downloadOfABoughtFilmAsksAboutCellularThenQualityAndStartsTheDownload() {
        val (main, widgets) = annasZoomOf(101, 1002)
        val home = main.homeViewModel!!
        // mutableStateOf makes setting the sheet recompose the Box, which then draws the sheet
        // content under the screen.
        val sheet = mutableStateOf<(@Composable (() -> Unit) -> Unit)?>(null)
        compose.setContent {
            Box {
                ZoomScreen(home, widgets, { content, _ -> sheet.value = content }, {})
                // The sheet content takes a lambda argument; an empty one is passed, so whatever
                // it would trigger does nothing here.
                sheet.value?.let { Column(Modifier.background(Color.White)) { it {} } }
            }
        }
        compose.onNodeWithContentDescription("Download").performScrollTo().performClick()

        val context = RuntimeEnvironment.getApplication()
        // Wi-Fi only is on and the device is on a mobile network
        compose.onNodeWithText(context.getString(R.string.USING_CELLULAR)).assertExists()
        // Going past the cellular warning is what brings up the quality choice checked next.
        compose.onNodeWithText(context.getString(R.string.CONTINUE)).performClick()
        compose.onNodeWithText(context.getString(R.string.VIDEO_QUALITY)).assertExists()
        compose.onNodeWithText(context.getString(R.string.DOWNLOAD_ASSET)).performClick()
        var download: android.content.Intent? = null // among the services the app starts (the player's too)
        // Each nextStartedService call removes one recorded service, so the loop keeps the first
        // DOWNLOAD intent it sees; the elvis keeps an earlier match when a later poll returns
        // something else.
        waitFor { download = shadowOf(context).nextStartedService?.takeIf { it.action == "DOWNLOAD" } ?: download; download != null }
        // The download intent carries the content id as a string extra, here "101" for the bought
        // film.
        assertEquals("101", download!!.getStringExtra("INTENT_DOWNLOAD_ID"))
    }

    @Test
    fun subscribingFromASeriesZoomIsAnsweredUnpaid() {
        val main = bootMainViewModel()
        // Logs in the second test account, which the token-login test shows is not subscribed.
        login(main, "ben@mail.example", "ben12345")
        val home = main.homeViewModel!!
        runBlocking { home.onScreenTriggerEvent(ScreenEvent.OnStartEvent, "home") {} }
        // Only needs rubric 1003 to have any content, because series 200 is loaded into the zoom
        // from that rubric.
        waitFor { DataManager.mutableMapOfRubricAndContents.entries.any { it.key.id == "1003" && it.value.second.isNotEmpty() } }
        val widgets = mutableStateListOf<Widget>()
        runBlocking { main.loadZoom(200, 1003, widgets) }
        val dialog = mutableStateOf<(@Composable () -> Unit)?>(null)
        compose.setContent {
            Box {
                ZoomScreen(home, widgets, { _, _ -> }, { dialog.value = it })
                dialog.value?.let { Column(Modifier.background(Color.White)) { it() } }
            }
        }
        // The subscribe button appears only after some asynchronous work, so the test waits up to
        // 20 seconds for a node with that tag.
        compose.waitUntil(20_000) { compose.onAllNodesWithTag("zoom-subscribe").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithTag("zoom-subscribe").performScrollTo().performClick()
        // waitForIdle lets the click's recomposition and callbacks finish before the dialog state
        // is read.
        compose.waitForIdle()
        assertNotNull(dialog.value)
        // the store lists the subscription but takes no payment: nothing is bought
        assertNotNull(home.googleProductSubscription)
        assertFalse(home.deliveryRepository.getUserSaved()!!.subscribed)
    }
}
