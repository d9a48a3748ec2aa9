/*
 * A no-argument click handler that logs the signup start and then calls signupViewModel.signup.
 */
package com.fenvitix.playvod.ui.loginsignup

import androidx.compose.runtime.MutableState
import com.synelin.playvod.logger.logs.DebugEvents

internal class SignupClick(
    private val signupViewModel: SignupViewModel,
    private val onSignUp: () -> Unit,
    private val isOpen: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        DebugEvents.sendInteractionEvent("signup", "started")
        // The callback runs onSignUp before it sets isOpen to false.
        signupViewModel.signup {
            onSignUp()
            isOpen.value = false
        }
    }
}
