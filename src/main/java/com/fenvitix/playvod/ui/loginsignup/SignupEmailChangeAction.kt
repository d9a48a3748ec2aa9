/*
 * Adapts a SignupViewModel into a text-change callback that writes each new email string, then
 * calls validateEmail after the write.
 */
package com.fenvitix.playvod.ui.loginsignup

private class SignupEmailChangeAction(
    private val signupViewModel: SignupViewModel,
) : (String) -> Unit {
    override fun invoke(it: String) {
        signupViewModel.email.value = it
        signupViewModel.validateEmail()
    }
}

internal fun signupEmailChangeAction(signupViewModel: SignupViewModel): (String) -> Unit =
    SignupEmailChangeAction(signupViewModel)
