/*
 * Click handler that writes link into the caller's url state, then sets the caller's openWebview
 * state to true.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.runtime.MutableState

class DebugScreenOpenLinkAction(
    private val url: MutableState<String>,
    private val link: String,
    private val openWebview: MutableState<Boolean>
) : () -> Unit {

    override operator fun invoke() {
        url.value = link
        openWebview.value = true
    }
}
