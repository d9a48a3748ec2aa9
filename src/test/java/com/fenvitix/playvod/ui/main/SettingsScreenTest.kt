package com.fenvitix.playvod.ui.main

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.onFirst
import com.fenvitix.playvod.bootMainViewModel
import com.fenvitix.playvod.login
import com.fenvitix.playvod.ui.main.screens.SettingsScreen
import com.fenvitix.playvod.waitFor
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun languageWifiOnlyDeleteAccountAndLogout() {
        val main = bootMainViewModel()
        login(main, "anna@mail.example", "anna1234")
        var left = false
        compose.setContent { SettingsScreen({ _, _ -> }, { left = true }, {}, main) }
        compose.waitUntil(10_000) { compose.onAllNodesWithTag("wifi-only-switch").fetchSemanticsNodes().isNotEmpty() }

        val list = compose.onNode(hasScrollAction())
        val wifiOnly = main.settingsViewModel!!.wifiOnlyDownload
        list.performScrollToNode(hasTestTag("wifi-only-switch"))
        compose.onNodeWithTag("wifi-only-switch").performClick()
        assertEquals(!wifiOnly, main.settingsViewModel!!.wifiOnlyDownload)

        list.performScrollToNode(hasTestTag("delete-account"))
        compose.onNodeWithTag("delete-account").performClick()
        compose.onAllNodes(isDialog()).assertCountEquals(1)

        list.performScrollToNode(hasTestTag("logout-button"))
        compose.onNodeWithTag("logout-button").performClick()
        compose.waitUntil(10_000) { left }
        waitFor { !main.isUserLogged() }

        list.performScrollToNode(hasTestTag("language-menu"))
        compose.onNodeWithTag("language-menu").performClick()
        compose.onAllNodesWithTag("English").onFirst().performClick()
        waitFor { main.settingsViewModel!!.languageCode == "EN" }
        assertEquals(MainActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
    }
}
