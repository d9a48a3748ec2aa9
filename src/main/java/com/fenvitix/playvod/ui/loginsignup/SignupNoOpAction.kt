/*
 * Supplies one shared callback object that does nothing when invoked.
 */
package com.fenvitix.playvod.ui.loginsignup

private object SignupNoOpAction : () -> Unit {
    override fun invoke() {}
}

internal fun signupNoOpAction(): () -> Unit = SignupNoOpAction
