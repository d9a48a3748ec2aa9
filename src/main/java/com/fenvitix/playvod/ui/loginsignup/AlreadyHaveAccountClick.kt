/*
 * An (Int) -> Unit click handler that clears url, logs the tap, then points
 * signupViewModel.navigateTo at the Login screen.
 */
package com.fenvitix.playvod.ui.loginsignup

import androidx.compose.runtime.MutableState
import com.synelin.playvod.logger.logs.DebugEvents

internal class AlreadyHaveAccountClick(
    private val url: MutableState<String>, private val signupViewModel: SignupViewModel
) : (Int) -> Unit {
    /**
     * The index is ignored.
     */
    override fun invoke(index: Int) {
        url.value = ""
        DebugEvents.sendInteractionEvent("already have an account?", "tapped")
        signupViewModel.navigateTo.value = AuthenticatorScreen.Login
    }
}
