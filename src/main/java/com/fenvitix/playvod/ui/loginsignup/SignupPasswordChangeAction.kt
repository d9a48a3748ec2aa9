/*
 * Turns a SignupViewModel into a text-change callback that stores each new password, then calls
 * validateSignupPassword after the write.
 */
package com.fenvitix.playvod.ui.loginsignup

private class SignupPasswordChangeAction(
    private val signupViewModel: SignupViewModel,
) : (String) -> Unit {
    override fun invoke(it: String) {
        signupViewModel.password.value = it
        signupViewModel.validateSignupPassword()
    }
}

internal fun signupPasswordChangeAction(signupViewModel: SignupViewModel): (String) -> Unit =
    SignupPasswordChangeAction(signupViewModel)
