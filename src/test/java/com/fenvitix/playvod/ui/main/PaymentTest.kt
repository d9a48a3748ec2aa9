/*
 * Exercises the paid paths of the home view model with a freshly booted view model and a logged-in
 * test account each time. These are the sheet shown when credits fall short, spending credits,
 * renting a film that starts the player, and the store subscription flow ending in a billing
 * error. The media helper fires the home start event and waits for the film in the loaded media
 * contents. Sheets from onPlayGenericMediaClick are captured through its callback and composed,
 * and results are read from the saved user's credits, started activities and the purchased
 * delivery list.
 */
package com.fenvitix.playvod.ui.main

import androidx.compose.foundation.layout.Column
import android.app.Activity
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.synelin.playermanager.activities.PlaybackActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import com.fenvitix.playvod.R
import com.fenvitix.playvod.bootMainViewModel
import com.fenvitix.playvod.login
import com.fenvitix.playvod.ui.main.zoom.onPlayGenericMediaClick
import com.fenvitix.playvod.waitFor
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.viewmodels.MainViewModel
import kotlinx.coroutines.runBlocking
import com.synelin.datasource.datamodels.dto.MediaDTO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PaymentTest {

    @get:Rule
    val compose = createComposeRule()

    private val context get() = RuntimeEnvironment.getApplication()

    /** A film of the home's Films row, as the zoom shows it. */
    private fun media(main: MainViewModel, id: Int): MediaDTO {
        // runBlocking waits for the start event's handler, but the film may still arrive later, so
        // it is awaited below.
        runBlocking { main.homeViewModel!!.onScreenTriggerEvent(ScreenEvent.OnStartEvent, "home") {} }
        waitFor { main.homeViewModel!!.mediaContents.any { it.contentId == id } }
        // first does not throw here, because the wait above ends only once such a film is present.
        return main.homeViewModel!!.mediaContents.first { it.contentId == id }
    }

    @Test
    fun playingARentalSpendsTheCreditsOnlyWhenTheyCoverTheCost() {
        val main = bootMainViewModel()
        login(main, "ben@mail.example", "ben12345")
        val home = main.homeViewModel!!
        // The balance before the attempt, compared afterwards to show nothing was spent.
        val credits = home.deliveryRepository.getUserSaved()!!.credits!!
        val film = media(main, 102) // costs 2 credits, more than ben has
        var sheet: (@Composable (() -> Unit) -> Unit)? = null
        onPlayGenericMediaClick(home, film, context, { content, _ -> sheet = content }, {})
        // The sheet is composed only after the credit product is known. It is invoked with an
        // empty lambda as its content argument.
        waitFor { home.googleProductCredits != null }
        compose.setContent { sheet!!({}) }
        compose.onNodeWithText(context.getString(R.string.CREDITS_NOT_ENOUGH)).assertExists()
        // the store lists credits to buy (and takes no payment for them)
        compose.onNodeWithText(context.getString(R.string.BUY_CREDITS_MSG)).assertExists()
        assertEquals(credits, home.deliveryRepository.getUserSaved()?.credits)

        // A second account logs in on the same view model, and home still refers to the same home
        // view model.
        login(main, "anna@mail.example", "anna1234")
        val annaCredits = home.deliveryRepository.getUserSaved()!!.credits!!
        home.consumeCredits(media(main, 101)) // costs 1 credit
        // The balance is polled until exactly one credit has gone.
        waitFor { home.deliveryRepository.getUserSaved()?.credits == annaCredits - 1 }
    }

    @Test
    fun aGooglePlayPurchaseIsListedThenAnsweredUnpaid() {
        var activity: Activity? = null
        // The lambda hands the composed activity to the start it receives, and does nothing while
        // activity is still null.
        val main = bootMainViewModel { start -> activity?.let(start) }
        compose.setContent { activity = LocalContext.current as Activity }
        login(main, "ben@mail.example", "ben12345")
        val home = main.homeViewModel!!
        val billing = home.billingViewModel
        // the store lists the configured subscription; its billing flow takes no payment
        waitFor { home.googleProductSubscription != null }
        billing.connectToGplayToStartPurchase(home.googleProductSubscription!!.productId)
        // The error is set asynchronously by the billing connection, so it is awaited before its
        // message is read.
        waitFor { billing.error.value != null }
        assertEquals("BILLING_UNAVAILABLE", billing.error.value?.message)
        assertFalse(home.deliveryRepository.getUserSaved()!!.subscribed)
    }

    @Test
    fun rentingWithCreditsOrdersTheFilmListsItsDeliveryAndPlaysIt() {
        val main = bootMainViewModel()
        login(main, "ben@mail.example", "ben12345")
        val home = main.homeViewModel!!
        val film = media(main, 104) // costs 1 credit, all ben has
        // the player is started from the activity, as the zoom does
        val sheet = mutableStateOf<(@Composable (() -> Unit) -> Unit)?>(null)
        var activity: Context? = null
        // The Column renders whatever sheet the click stores. The same composition also captures
        // the Context used to start the player.
        compose.setContent { activity = LocalContext.current; Column { sheet.value?.invoke {} } }
        // activity!! is set because setContent composed once before returning.
        onPlayGenericMediaClick(home, film, activity!!, { content, _ -> sheet.value = content }, {})
        val agree = context.getString(R.string.AGREE)
        // The AGREE button appears once the stored sheet has recomposed, within 10,000 ms.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(agree).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(agree).performClick()

        // the order is placed and the player started with the stream and its DRM configuration
        waitFor { shadowOf(context).peekNextStartedActivity() != null }
        // nextStartedActivity consumes the intent that the wait above saw.
        val play = shadowOf(context).nextStartedActivity
        assertEquals(PlaybackActivity::class.java.name, play.component?.className)
        assertTrue(play.getStringExtra("INTENT_URL")!!.endsWith("/media/104/stream.mpd"))
        assertNotNull(play.extras!!.get("INTENT_DRM_CONFIGURATION"))
        // Film 104 cost the single credit the account had, so the balance reaches zero.
        waitFor { home.deliveryRepository.getUserSaved()?.credits == 0 }

        // the rental is in the delivery list, with its licence time left
        home.getPurchasedDelivery()
        waitFor { home.deliveryRepository.purchasedList.any { it.contentId == 104 } }
        assertTrue(home.isAlreadyBought(film))
        assertNotNull(home.getTimeRemainingLicense(film, context))
    }
}
