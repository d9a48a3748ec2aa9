/*
 * Tests the login and sign-up view model on a booted MainViewModel against the local backend. It
 * covers a refused password followed by a new dialog that logs in and saves the user, and a
 * sign-up refused for an existing email, then accepted for a new one. It also covers the submit
 * button's state as fields are validated and, through a Compose rule, a login form typed password
 * first.
 */
package com.fenvitix.playvod.ui.loginsignup

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTextInput
import com.fenvitix.playvod.R
import com.fenvitix.playvod.bootMainViewModel
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.login
import com.fenvitix.playvod.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AuthenticatorViewModelTest {

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun loginWithEmailAndPasswordAndAWrongPasswordRefused() {
        val main = bootMainViewModel()
        // A wrong password is expected to end in OnNetworkErrorEvent and leave no user logged in.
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
        auth.email.value = "anna@mail.example"
        auth.password.value = "secret99"
        auth.signup {}
        waitFor { auth.currentUIState.value != ScreenEvent.OnLoadingEvent }
        // The first address already has an account, so the refusal shows the USER_SIGNUP_ERROR
        // string in emailErrMsg.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.USER_SIGNUP_ERROR), auth.emailErrMsg.value) // the server's refusal
        // nanoTime gives an address that no earlier run or test has signed up with.
        auth.email.value = "new${System.nanoTime()}@mail.example"
        // Validation is run explicitly here, and the button state asserted next is the one these
        // calls leave.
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
        // Valid email with an empty password stays disabled. Once the password is set and
        // validated the button enables, and emptying and revalidating the email disables it again.
        assertFalse(auth.isEnabledSubmitButton.value)
        auth.password.value = "anna1234"
        auth.validateLoginPassword()
        assertTrue(auth.isEnabledSubmitButton.value)
        auth.email.value = ""
        auth.validateEmail()
        assertFalse(auth.isEnabledSubmitButton.value)
    }

    @Test
    fun theLoginFormIsCheckedWhicheverFieldIsTypedLast() {
        val auth = bootMainViewModel().authenticatorViewModel
        compose.setContent { LoginWidget(auth, mutableStateOf(true), {}, {}, null) }
        compose.onNodeWithTag("insert-field-pwd").performTextInput("anna1234")
        // The email is typed last, so the confirm button must be enabled from the state that both
        // inputs leave, not only the last one.
        compose.onNodeWithTag("insert-field-user").performTextInput("anna@mail.example")
        compose.onNodeWithTag("login-confirm").assertIsEnabled()
    }
}
