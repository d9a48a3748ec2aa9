/*
 * Declares the Compose state and actions the signup widget relies on: email, password, error
 * messages, validity flags, submit-button enablement, a general error text, help and legal URLs,
 * validation and signup.
 */
package com.fenvitix.playvod.ui.loginsignup

import androidx.compose.runtime.MutableState

import com.fenvitix.playvod.events.ScreenEvent

interface SignupViewModel {

    var navigateTo:MutableState<AuthenticatorScreen>
    var currentUIState: MutableState<ScreenEvent>
    val helpUrl : String
    val termsConditionUrl : String
    val privacyPolicyUrl : String
    var email: MutableState<String>
    var emailErrMsg: MutableState<String>
    var password:MutableState<String>
    var passwordErrMsg:MutableState<String>
    var isEmailInvalid: MutableState<Boolean>
    var isPasswordInvalid: MutableState<Boolean>
    var isEnabledSubmitButton: MutableState<Boolean>
    var errorText: MutableState<String>
    /**
     * signup takes only a close callback, with no media or error-message arguments, unlike login.
     */
    fun signup(close: () -> Unit)
    fun validateSignupPassword()
    fun validateEmail()
}
