package com.fenvitix.playvod.ui.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.fenvitix.playvod.R
import com.fenvitix.playvod.bootMainViewModel
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.ui.main.screens.ZoomScreen
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.fenvitix.playvod.waitFor
import com.synelin.datasource.DataManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ZoomScreenTest {

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun aFilmsDetailsAndTheLoginPromptForAGuest() {
        val main = bootMainViewModel()
        val home = main.homeViewModel!!
        runBlocking { home.onScreenTriggerEvent(ScreenEvent.OnStartEvent, "home") {} }
        // the Films row, which the zoom is opened from
        waitFor {
            DataManager.mutableMapOfRubricAndContents.entries
                .any { it.key.id == "1002" && it.value.second.any { media -> media.contentId == 101 } }
        }
        val widgets = mutableStateListOf<Widget>()
        runBlocking { main.loadZoom(101, 1002, widgets) }
        var dialog: (@Composable () -> Unit)? = null
        compose.setContent { ZoomScreen(home, widgets, { _, _ -> }, { dialog = it }) }

        val context = RuntimeEnvironment.getApplication()
        compose.onNodeWithText("A night train, a stolen case and one way out.").assertExists()
        compose.onNodeWithText(context.getString(R.string.ARTISTS_DIRECTORS)).assertExists()
        compose.onNodeWithTag("zoom-signup").performScrollTo().performClick()
        assertNotNull(dialog)
    }
}
