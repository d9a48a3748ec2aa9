/*
 * Drives the settings screen of a logged-in account under Robolectric. One test toggles Wi-Fi-only
 * downloads, opens the delete-account dialog, logs out and changes the language, which starts
 * MainActivity. The other checks the subscription dates, the terms dialog and the customer care
 * actions. The screen is one scrolling list, so each control is scrolled into composition before
 * it is clicked. The subscription-terms entry is awaited first as the sign the screen has loaded,
 * and outgoing intents are read from the application shadow.
 */
package com.fenvitix.playvod.ui.main

import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onNodeWithText
import com.fenvitix.playvod.R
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun languageWifiOnlyDeleteAccountAndLogout() {
        val main = bootMainViewModel()
        login(main, "anna@mail.example", "anna1234")
        var left = false
        // The flag set by the second callback is awaited after logout.
        compose.setContent { SettingsScreen({ _, _ -> }, { left = true }, {}, main) }
        compose.waitUntil(10_000) { compose.onAllNodesWithTag("subscription-terms").fetchSemanticsNodes().isNotEmpty() }

        val list = compose.onNode(hasScrollAction())
        // The value before the click, so the assertion checks that it flipped, whichever way it
        // started.
        val wifiOnly = main.settingsViewModel!!.wifiOnlyDownload
        list.performScrollToNode(hasTestTag("wifi-only-switch"))
        compose.onNodeWithTag("wifi-only-switch").performClick()
        assertEquals(!wifiOnly, main.settingsViewModel!!.wifiOnlyDownload)

        list.performScrollToNode(hasTestTag("delete-account"))
        compose.onNodeWithTag("delete-account").performClick()
        // Exactly one dialog must be open after the delete-account click.
        compose.onAllNodes(isDialog()).assertCountEquals(1)

        list.performScrollToNode(hasTestTag("logout-button"))
        compose.onNodeWithTag("logout-button").performClick()
        compose.waitUntil(10_000) { left }
        // The view model's logged-out state is checked separately from the callback.
        waitFor { !main.isUserLogged() }

        list.performScrollToNode(hasTestTag("language-menu"))
        compose.onNodeWithTag("language-menu").performClick()
        // Several nodes may carry the English tag, so the first is clicked.
        compose.onAllNodesWithTag("English").onFirst().performClick()
        waitFor { main.settingsViewModel!!.languageCode == "EN" }
        // The language change is shown by MainActivity being the next started activity.
        assertEquals(MainActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
    }

    @Test
    fun subscriptionRenewalAndCustomerCareOpenMailDialerAndHelpPage() {
        val main = bootMainViewModel()
        login(main, "anna@mail.example", "anna1234")
        val app = RuntimeEnvironment.getApplication()
        compose.setContent { SettingsScreen({ _, _ -> }, {}, {}, main) }
        compose.waitUntil(10_000) { compose.onAllNodesWithTag("subscription-terms").fetchSemanticsNodes().isNotEmpty() }
        // anna's subscription started when her offer began, and renews when it ends
        compose.onNodeWithText(app.getString(R.string.SUBSCRIPTION_DATE) + " 01/01/2024").assertExists()
        compose.onNodeWithText(app.getString(R.string.SUBSCRIPTION_NEXT_BILLING) + " 31/12/2030").assertExists()
        // the terms open from the list's top, in the web view dialog; back closes it
        compose.onNodeWithTag("subscription-terms").performClick()
        compose.onAllNodes(isDialog()).assertCountEquals(1)
        // onBackPressed must run on the UI thread. The latest dialog is the terms dialog, and
        // afterwards no dialog remains.
        compose.runOnUiThread { ShadowDialog.getLatestDialog().onBackPressed() }
        compose.onAllNodes(isDialog()).assertCountEquals(0)

        val list = compose.onNode(hasScrollAction())
        list.performScrollToNode(hasTestTag("customer-care-email"))
        compose.onNodeWithTag("customer-care-email").performClick()
        // nextStartedActivity consumes each intent, so the mail and dial checks each see their own
        // intent in turn.
        val mail = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("support@streaming-site.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        list.performScrollToNode(hasTestTag("customer-care-phone"))
        compose.onNodeWithTag("customer-care-phone").performClick()
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // schemeSpecificPart drops the tel scheme, leaving only the number.
        assertEquals("+241 01 00 00 00", dial.data!!.schemeSpecificPart)
        list.performScrollToNode(hasTestTag("customer-care-help"))
        compose.onNodeWithTag("customer-care-help").performClick()
        // The help page opens as a dialog, not as a started activity.
        compose.onAllNodes(isDialog()).assertCountEquals(1)
    }
}
