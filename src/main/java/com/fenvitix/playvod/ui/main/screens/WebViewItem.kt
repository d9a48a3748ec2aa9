/*
 * Lazy list item that hosts the web view dialog. It reads url.value during composition, so a new
 * URL recomposes it, and it passes the openWebview state through.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.fenvitix.playvod.ui.webview.WebViewDialogAt

class WebViewItem(
    private val url: MutableState<String>,
    private val openWebview: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        WebViewDialogAt(
            url.value,
            openWebview
        )
    }
}
