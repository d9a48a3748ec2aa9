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
        assertEquals(ScreenEvent.OnSuccessOperationEvent, login(main, "ben@mail.example", "ben12345"))
        assertTrue(main.isUserLogged())
        assertEquals(1, main.homeViewModel!!.deliveryRepository.getUserSaved()?.credits)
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
}
