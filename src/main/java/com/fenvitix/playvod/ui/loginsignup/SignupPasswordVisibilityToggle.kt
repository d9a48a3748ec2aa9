/*
 * Produces a callback that flips a shared Boolean state on each call, so false becomes true and a
 * second call restores false.
 */
package com.fenvitix.playvod.ui.loginsignup

import androidx.compose.runtime.MutableState

private class SignupPasswordVisibilityToggle(
    private val passwordVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        passwordVisible.value = !passwordVisible.value
    }
}

internal fun signupPasswordVisibilityToggle(passwordVisible: MutableState<Boolean>): () -> Unit =
    SignupPasswordVisibilityToggle(passwordVisible)
