package com.fenvitix.playvod.ui.main

import android.content.ComponentName
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.fenvitix.playvod.viewmodels.MainViewModel
import com.quadania.backend.BackendServer
import com.quadania.host.AndroidKeyStoreProvider
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            BackendServer.start()
            AndroidKeyStoreProvider.install()
        }
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var activity: MainActivity

    private fun main() = ViewModelProvider(activity)[MainViewModel::class.java]

    private fun waitForTag(tag: String) = compose.waitUntil(20_000) {
        compose.onAllNodesWithTag(tag, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun startOnboardingLoginThenTheTabs() {
        // no download service runs here: binding it fails as on a device without it
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "com.branovex.sdk.downloader.DownloadService"))
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        // home behind the onboarding, whose continue opens the login dialog
        waitForTag("home-header-logo")
        waitForTag("onboarding-continue-btn")
        compose.onNodeWithTag("onboarding-continue-btn").performClick()
        waitForTag("insert-field-user")
        compose.onNodeWithTag("insert-field-user").performTextInput("anna@mail.example")
        compose.onNodeWithTag("insert-field-pwd").performTextInput("anna1234")
        compose.onNodeWithTag("login-confirm").performClick()
        compose.waitUntil(20_000) { main().isUserLogged() }

        compose.onNodeWithTag("stuff-btn", useUnmergedTree = true).performClick()
        waitForTag("settings-btn")
        compose.onNodeWithTag("settings-btn").performClick()
        waitForTag("wifi-only-switch")
        compose.onNodeWithTag("download-btn", useUnmergedTree = true).performClick()
        compose.waitForIdle()
        assertTrue(main().navigationController.currentDestination?.route!!.startsWith("downloads"))
    }
}
