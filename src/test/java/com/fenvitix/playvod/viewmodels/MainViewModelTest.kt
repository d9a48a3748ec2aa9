/*
 * Robolectric tests for MainViewModel start-up and re-runs. bootMainViewModel runs the full boot,
 * optionally for a forced country, and the tests check the loaded configuration, the home rubric
 * order, the suggestions and the child view models. Other tests switch users by token login and
 * compare subscription, credits and purchases, and re-run initMainViewModel to check that it
 * clears an earlier error state and does not duplicate suggestions.
 */
package com.fenvitix.playvod.viewmodels

import com.fenvitix.playvod.BuildConfig
import com.fenvitix.playvod.bootMainViewModel
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.state.BusinessModelDescription
import com.fenvitix.playvod.state.UiState
import com.fenvitix.playvod.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {

    @Test
    fun bootLoadsConfigurationCatalogueAndViewModels() {
        val main = bootMainViewModel()
        // The booted country configuration is GA's.
        assertEquals("GA", main.appConfiguration?.countryCode)
        // the configured free rubric comes first, then the home rubric's children
        assertEquals(listOf(1004L, 1001L, 1002L, 1003L), main.homeRubricList?.map { it.rubricId })
        // suggestionList is a pair, and its second element holds the suggested contents.
        assertTrue(main.suggestionList.second.isNotEmpty())
        assertNotNull(main.homeViewModel)
        assertNotNull(main.settingsViewModel)
        assertNotNull(main.debugViewModel)
        // the configuration request's log line masks the service password that its query carries
        assertTrue(ShadowLog.getLogs().any { "configuration/getall" in it.msg })
        assertFalse(ShadowLog.getLogs().any { BuildConfig.smartconfigAppPassword in it.msg })
    }

    @Test
    fun unlistedCountryGetsNoConfigurationNorViewModels() {
        // A forced country missing from the configuration leaves the configuration and both
        // checked child view models null, which the asserts below confirm.
        val main = bootMainViewModel(forcedCountry = "US")
        assertNull(main.appConfiguration)
        assertNull(main.homeViewModel)
        assertNull(main.settingsViewModel)
    }

    @Test
    fun tokenLoginGivesTheUsersSubscriptionCreditsAndRentals() {
        val main = bootMainViewModel()
        val home = main.homeViewModel!!
        runBlocking { home.onScreenTriggerEvent(ScreenEvent.OnStartEvent, "home") {} }
        // Both films must be in the home contents first, because the business-model checks below
        // take the media objects themselves.
        waitFor { home.mediaContents.any { it.contentId == 101 } && home.mediaContents.any { it.contentId == 102 } }
        val film101 = home.mediaContents.first { it.contentId == 101 }
        val film102 = home.mediaContents.first { it.contentId == 102 }

        main.userAuthTokenLogin("tok-anna-1001")
        // Token login finishes asynchronously, so the test waits for isUserLogged before reading
        // the saved user.
        waitFor { main.isUserLogged() }
        val anna = home.deliveryRepository.getUserSaved()!!
        assertTrue(anna.subscribed)
        assertEquals(3, anna.credits)
        // Purchases are fetched separately from login; without this fetch isAlreadyBought has no
        // list to check.
        home.getPurchasedDelivery()
        waitFor { home.deliveryRepository.purchasedList.isNotEmpty() }
        assertTrue(home.isAlreadyBought(film101))
        // Film 102 is not among this user's purchases, and the user is subscribed, so the model is
        // SUBSCRIBED_TVOD_ENABLED.
        assertEquals(BusinessModelDescription.SUBSCRIBED_TVOD_ENABLED, home.getBusinessMediaModel(film102))

        // A second token login replaces the user without a logout in between.
        main.userAuthTokenLogin("tok-ben-1002")
        // isUserLogged is already true from the first login, so the wait is on the saved e-mail
        // changing instead.
        waitFor { home.deliveryRepository.getUserSaved()?.email == "ben@mail.example" }
        val ben = home.deliveryRepository.getUserSaved()!!
        assertFalse(ben.subscribed)
        assertEquals(1, ben.credits)
        home.getPurchasedDelivery()
        waitFor { home.deliveryRepository.purchasedList.any { it.contentId == 102 } }
        // ben's rental of 102 has expired
        assertFalse(home.isAlreadyBought(film102))
        // Logged in, not subscribed and with no valid rental, the film falls back to
        // LOGGED_TVOD_ENABLED.
        assertEquals(BusinessModelDescription.LOGGED_TVOD_ENABLED, home.getBusinessMediaModel(film102))
    }

    @Test
    fun aSuccessfulRunLeavesTheErrorOfTheRunBefore() {
        val main = bootMainViewModel()
        // what the run before left when the backend was out of reach
        main.mutableState.value = UiState.UIError(Error("smartconfig init error"))
        // Re-runs the whole start-up on the same view model.
        main.initMainViewModel()
        // currentSetupEvent reaching OnStartEvent marks the end of the run, so state is read only
        // after it.
        waitFor { main.currentSetupEvent.value == ScreenEvent.OnStartEvent }
        assertEquals(UiState.UISuccess, main.state.value)
    }

    @Test
    fun aSecondRunRefillsTheSuggestionsInsteadOfAddingThemAgain() {
        val main = bootMainViewModel()
        // Snapshot of the suggested ids from the first run, in order.
        val suggestions = main.suggestionList.second.map { it.contentId }
        main.initMainViewModel() // as Reload and My stuff's retry do
        waitFor { main.currentSetupEvent.value == ScreenEvent.OnStartEvent }
        // Equal lists, in the same order and of the same length, show the second run replaced the
        // suggestions rather than appending to them.
        assertEquals(suggestions, main.suggestionList.second.map { it.contentId })
    }
}
