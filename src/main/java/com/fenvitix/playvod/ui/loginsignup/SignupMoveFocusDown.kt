/*
 * Wraps a FocusManager as a keyboard-action callback that moves focus downward, such as to the
 * next field; the KeyboardActionScope argument is ignored.
 */
package com.fenvitix.playvod.ui.loginsignup

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager

private class SignupMoveFocusDown(
    private val focusManager: FocusManager,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        focusManager.moveFocus(FocusDirection.Down)
    }
}

internal fun signupMoveFocusDown(focusManager: FocusManager): (KeyboardActionScope) -> Unit =
    SignupMoveFocusDown(focusManager)
