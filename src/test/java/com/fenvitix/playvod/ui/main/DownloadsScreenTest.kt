/*
 * Runs one long Robolectric scenario over the downloads screen for a logged-in account, with
 * stubbed storage figures and a DownloadService built and bound by hand. It first sees the
 * suggestions shown with no downloads. Then it downloads a series episode and a film, checks both
 * are listed and that one shows a licence time, and deletes the film through edit mode.
 * Robolectric only records started services, so deliverTo pushes those intents into the service.
 * One setContent switches between the zoom and downloads screens through onZoom, so both share the
 * same view models and DownloadManager.
 */
package com.fenvitix.playvod.ui.main

import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.ComponentName
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.branovex.sdk.downloader.Download
import com.branovex.sdk.downloader.DownloadService
import com.fenvitix.playvod.R
import com.fenvitix.playvod.bootMainViewModel
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.login
import com.fenvitix.playvod.ui.main.screens.DownloadsScreen
import com.fenvitix.playvod.ui.main.screens.ZoomScreen
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.fenvitix.playvod.waitFor
import com.synelin.datasource.DataManager
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playermanager.managers.DownloadManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class DownloadsScreenTest {

    @get:Rule
    val compose = createComposeRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /** Hands the intents the app sent to the download service over to it, as Android would, until it has [id]. */
    private fun deliverTo(service: DownloadService, id: String? = null) {
        waitFor {
            // Drains every queued start intent into onStartCommand in queue order, with flags 0
            // and startId 1 for each call.
            while (shadowOf(app).peekNextStartedService() != null) {
                service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
            }
            // With no id the block is true after one drain. Otherwise it is true only once
            // DownloadManager knows a download with that id.
            id == null || DownloadManager.getDownloadById(id) != null
        }
    }

    @Test
    fun suggestionsWhenEmptyThenDownloadsGroupedBySeriesWithLicenceTimeAndDeleted() {
        val main = bootMainViewModel()
        login(main, "anna@mail.example", "anna1234")
        val home = main.homeViewModel!!
        // Registers an empty StorageStats for this package and user, so the shadow
        // StorageStatsManager has an entry to return for the app.
        shadowOf(app.getSystemService(StorageStatsManager::class.java)).addStorageStats(
            StorageManager.UUID_DEFAULT, app.packageName, Process.myUserHandle(), StorageStats())
        // External storage is given 1,000,000 blocks in total, with 400,000 free and 400,000
        // available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 400_000, 400_000)
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        // Binding to DownloadService now yields this instance's binder. This must happen before
        // DownloadManager.setup so that the manager and deliverTo reach the same service object.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, DownloadService::class.java), service.onBind(null))
        DownloadManager.setup(app)
        // The start event and getPurchasedDelivery load the data awaited below. That data is
        // purchases including content 101, a non-empty suggestion list and contents for rubric
        // 1002, which the zoom of 101 in 1002 is built from.
        runBlocking { home.onScreenTriggerEvent(ScreenEvent.OnStartEvent, "home") {} }
        home.getPurchasedDelivery()
        waitFor {
            home.deliveryRepository.purchasedList.any { it.contentId == 101 } && main.suggestionList.second.isNotEmpty()
                    && DataManager.mutableMapOfRubricAndContents.entries.any { it.key.id == "1002" && it.value.second.isNotEmpty() }
        }
        val zoom = mutableStateListOf<Widget>()
        runBlocking { main.loadZoom(101, 1002, zoom) }

        // A compose rule accepts setContent only once. Flipping onZoom recomposes between the two
        // screens instead of setting new content.
        val onZoom = mutableStateOf(false)
        val sheet = mutableStateOf<(@Composable (() -> Unit) -> Unit)?>(null)
        compose.setContent {
            if (onZoom.value) Box {
                // The sheet callback stores the sheet content, and the Column below renders it
                // inside the same Box so its buttons can be clicked.
                ZoomScreen(home, zoom, { content, _ -> sheet.value = content }, {})
                sheet.value?.let { Column(Modifier.background(Color.White)) { it {} } }
            } else {
                DownloadsScreen({}, null, { true }, main.serviceId, main.suggestionList, { _, _ -> }, main.downloadViewModel, main)
            }
        }
        // No download exists yet, so the suggestion category and the space section are both on
        // screen.
        compose.onNodeWithText(app.getString(R.string.CATEGORY_SUGGESTION)).assertExists()
        compose.onNodeWithText(app.getString(R.string.YOUR_SPACE)).assertExists()

        // an episode of season 210 as its download button does: the open screen lists it, with no other refresh
        val episodes = mutableStateListOf<MediaDTO>()
        home.getContentsOfASeason(210, episodes)
        waitFor { episodes.isNotEmpty() }
        home.startDownloadWith(app, episodes.first(), "stream", 210, "Les Voisins")
        // The download's id is the episode's content id as a string.
        deliverTo(service, episodes.first().contentId.toString())
        waitFor { DownloadManager.getDownloads().all { it.state == Download.STATE_DONE } }
        compose.onNodeWithText("Les Voisins").assertExists()

        // film 101 from its zoom (Wi-Fi only, on a mobile network), then the Downloads tab again
        onZoom.value = true
        // The CONTINUE and DOWNLOAD_ASSET buttons clicked next belong to the sheet rendered in the
        // Box.
        compose.onNodeWithContentDescription("Download").performScrollTo().performClick()
        compose.onNodeWithText(app.getString(R.string.CONTINUE)).performClick()
        compose.onNodeWithText(app.getString(R.string.DOWNLOAD_ASSET)).performClick()
        deliverTo(service, "101")
        waitFor { main.downloadViewModel.downloadDeliveryList.any { it.contentId == 101 } }
        waitFor { DownloadManager.getDownloads().all { it.state == Download.STATE_DONE } }
        onZoom.value = false
        compose.onNodeWithText("Les Voisins").assertExists()
        compose.onNodeWithText("Le Dernier Train").assertExists()
        val timeLeft = app.getString(R.string.TIME_REMAINING, "")
        // TIME_REMAINING formatted with an empty argument yields its fixed text, matched as a
        // substring. Exactly one node carries it, so only one of the two downloads shows a licence
        // time.
        assertEquals(1, compose.onAllNodesWithText(timeLeft, substring = true).fetchSemanticsNodes().size)

        compose.onNodeWithText(app.getString(R.string.EDIT)).performClick()
        // onNode fails unless exactly one node is toggleable. Clicking it selects one entry, and
        // DOWNLOAD_DELETE formatted with 1 is the delete button for that single selection.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText(app.getString(R.string.DOWNLOAD_DELETE, "1")).performClick()
        // With no id, this only flushes the delete intent into the service.
        deliverTo(service)
        // Only 211 remains, which is the episode since the film's id is 101. So the film is the
        // download that was removed.
        assertEquals(listOf("211"), DownloadManager.getDownloads().map { it.id })
        compose.onNodeWithText("Le Dernier Train").assertDoesNotExist()
    }
}
