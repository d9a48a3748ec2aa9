package com.fenvitix.playvod.ui.loginsignup

import com.fenvitix.playvod.bootMainViewModel
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.login
import com.fenvitix.playvod.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthenticatorViewModelTest {

    @Test
    fun loginWithEmailAndPasswordAndAWrongPasswordRefused() {
        val main = bootMainViewModel()
        assertEquals(ScreenEvent.OnNetworkErrorEvent, login(main, "ben@mail.example", "wrong-password"))
        assertFalse(main.isUserLogged())
        // a new dialog, as the next login prompt makes one
        val auth = main.homeViewModel!!.newAuthenticatorViewModel
        assertEquals(ScreenEvent.OnSuccessOperationEvent, login(main, "ben@mail.example", "ben12345", auth))
        assertTrue(main.isUserLogged())
        assertEquals("ben@mail.example", main.homeViewModel!!.deliveryRepository.getUserSaved()?.email)
    }

    @Test
    fun signupCreatesTheAccountAndLogsIn() {
        val main = bootMainViewModel()
        val auth = main.authenticatorViewModel
        auth.email.value = "new${System.nanoTime()}@mail.example"
        auth.password.value = "secret99"
        auth.validateEmail()
        auth.validateSignupPassword()
        assertTrue(auth.isEnabledSubmitButton.value)
        auth.signup {}
        waitFor { auth.currentUIState.value != ScreenEvent.OnLoadingEvent }
        assertEquals(ScreenEvent.OnSuccessOperationEvent, auth.currentUIState.value)
        assertTrue(main.isUserLogged())
    }

    @Test
    fun anEmptyFieldKeepsTheLoginButtonDisabled() {
        val auth = bootMainViewModel().authenticatorViewModel
        auth.email.value = "anna@mail.example"
        auth.validateEmail()
        auth.validateLoginPassword()
        assertFalse(auth.isEnabledSubmitButton.value)
        auth.password.value = "anna1234"
        auth.validateLoginPassword()
        assertTrue(auth.isEnabledSubmitButton.value)
        auth.email.value = ""
        auth.validateEmail()
        assertFalse(auth.isEnabledSubmitButton.value)
    }
}
