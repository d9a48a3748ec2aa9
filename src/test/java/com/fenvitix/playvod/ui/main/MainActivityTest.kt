/*
 * Launches the real MainActivity under Robolectric and drives whole journeys. These are
 * onboarding, then login, then the bottom tabs; the home highlight's play button opening its zoom
 * page; and the debug screen reached through gestures on the logo. Every test must call launch
 * first, because it resets the device, adjusts service binding and storage stats, and stores the
 * activity that main() reads the MainViewModel from. Outcomes are mostly checked on the navigation
 * controller's current route.
 */
package com.fenvitix.playvod.ui.main

import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.ComponentName
import android.os.Process
import android.os.storage.StorageManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.fenvitix.playvod.viewmodels.MainViewModel
import com.fenvitix.playvod.freshDevice
import org.junit.Assert.assertEquals
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.click
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.swipeLeft
import com.fenvitix.playvod.R
import androidx.compose.ui.test.performTouchInput
import com.fenvitix.playvod.ui.main.components.NavigationItem
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var activity: MainActivity

    /**
     * ViewModelProvider on the activity returns the instance already held by the activity's store,
     * so the test reads the same state the UI uses.
     */
    private fun main() = ViewModelProvider(activity)[MainViewModel::class.java]

    private fun waitForTag(tag: String) = compose.waitUntil(20_000) {
        compose.onAllNodesWithTag(tag, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun launch() {
        // Robolectric runs no service on bind: binding the download service is refused
        freshDevice()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "com.branovex.sdk.downloader.DownloadService"))
        // the storage figures the downloads screen shows
        shadowOf(app.getSystemService(StorageStatsManager::class.java)).addStorageStats(
            StorageManager.UUID_DEFAULT, app.packageName, Process.myUserHandle(), StorageStats())
        // ActivityScenario.launch returns once the activity is resumed, and onActivity runs
        // synchronously, so activity is set before launch returns.
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
    }

    @Test
    fun startOnboardingLoginThenTheTabs() {
        launch()
        // home behind the onboarding, whose continue opens the login dialog
        waitForTag("home-header-logo")
        waitForTag("onboarding-continue-btn")
        // its three pages, swiped through
        repeat(2) { compose.onNodeWithTag("onboarding-carousel").performTouchInput { swipeLeft() } }
        compose.onNodeWithText(activity.getString(R.string.ONBOARDING_PAGE_3_TITLE)).assertExists()
        compose.onNodeWithTag("onboarding-continue-btn").performClick()
        waitForTag("insert-field-user")
        compose.onNodeWithTag("insert-field-user").performTextInput("anna@mail.example")
        compose.onNodeWithTag("insert-field-pwd").performTextInput("anna1234")
        compose.onNodeWithTag("login-confirm").performClick()
        // Login completes asynchronously, so the view model's state is polled for up to 20,000 ms.
        compose.waitUntil(20_000) { main().isUserLogged() }

        compose.onNodeWithTag("stuff-btn", useUnmergedTree = true).performClick()
        waitForTag("settings-btn")
        compose.onNodeWithTag("settings-btn").performClick()
        waitForTag("settings-back-button")
        compose.onNodeWithTag("download-btn", useUnmergedTree = true).performClick()
        // waitForIdle lets the navigation settle before the route is read. startsWith accepts
        // anything appended after downloads in the route.
        compose.waitForIdle()
        assertTrue(main().navigationController.currentDestination?.route!!.startsWith("downloads"))
    }

    @Test
    fun theHomeHighlightIsAFilmWhosePlayOpensItsPage() {
        launch()
        waitForTag("onboarding-skip-btn")
        compose.onNodeWithTag("onboarding-skip-btn").performClick()
        val home = main().homeViewModel!!
        // The highlight is filled asynchronously after onboarding is skipped.
        compose.waitUntil(20_000) { home.highlightContent.value != null }
        val film = home.highlightContent.value!!
        assertTrue(film.contentId in listOf(101, 102, 104)) // a film of the rubric that the configuration names
        // its click action, as the start taps it
        compose.onNodeWithTag("home-play-btn").performSemanticsAction(SemanticsActions.OnClick)
        // The zoom page has shown once the film's description appears. The description is assumed
        // non-null.
        compose.waitUntil(20_000) { compose.onAllNodesWithText(film.description!!).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(main().navigationController.currentDestination?.route!!.startsWith(NavigationItem.Zoom.route))
    }

    @Test
    fun theDebugScreenOpensAfterThreeLongPressesAndFifteenTapsOnTheLogo() {
        launch()
        waitForTag("onboarding-skip-btn")
        compose.onNodeWithTag("onboarding-skip-btn").performClick()
        val logo = compose.onNodeWithTag("home-header-logo", useUnmergedTree = true)
        // Each tap is followed by 500 ms on the compose test clock, so the taps are spaced apart
        // in the composition's time.
        repeat(3) { logo.performTouchInput { longClick() } }
        repeat(16) { logo.performTouchInput { click() }; compose.mainClock.advanceTimeBy(500) }
        compose.waitForIdle()
        assertEquals(NavigationItem.DebugView.route, main().navigationController.currentDestination?.route)
        compose.onNodeWithText("Debug Screen").assertExists()
        compose.onNodeWithText("Payments").performClick()
        // Both scrolls fail the test if their entry is missing from the Payments list.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("Consume purchases"))
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("One Shot Credits"))
    }
}
