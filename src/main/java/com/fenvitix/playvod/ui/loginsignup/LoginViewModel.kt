/*
 * Declares the Compose state and actions the login widget relies on: email and password with their
 * error messages and validity flags, submit-button enablement, validation and login.
 */
package com.fenvitix.playvod.ui.loginsignup

import androidx.compose.runtime.MutableState

import com.fenvitix.playvod.events.ScreenEvent
import com.synelin.datasource.datamodels.dto.MediaDTO

interface LoginViewModel {

    /**
     * navigateTo decides which screen the dialog crossfades to, so setting it to Signup swaps the
     * visible widget.
     */
    var navigateTo:MutableState<AuthenticatorScreen>
    var currentUIState: MutableState<ScreenEvent>
    fun showSignupLink(): Boolean
    fun onForgotPassword(): String
    fun login(close: () -> Unit,media : MediaDTO?,errorMsg: String = "")
    var email: MutableState<String>
    var emailErrMsg: MutableState<String>
    var password:MutableState<String>
    var passwordErrMsg:MutableState<String>
    var isEmailInvalid: MutableState<Boolean>
    var isPasswordInvalid: MutableState<Boolean>
    var isEnabledSubmitButton: MutableState<Boolean>
    fun validateEmail()
    fun validateLoginPassword()
}
