package com.fenvitix.playvod.ui.webview

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * A web view filling its place, showing url. A new url is loaded; the same url is not reloaded on
 * recomposition.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebViewAt(url: String) {
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                webViewClient = WebViewClient()
            }
        },
        update = { webView ->
            if (webView.tag != url) {
                webView.tag = url
                webView.loadUrl(url)
            }
        },
        modifier = Modifier.fillMaxSize()
    )
}

/**
 * Full-screen dialog with the web view at url, shown while isWebOpen is true; dismissing it sets
 * isWebOpen to false.
 */
@Composable
fun WebViewDialogAt(url: String, isWebOpen: MutableState<Boolean>) {
    if (isWebOpen.value) {
        Dialog(
            onDismissRequest = { isWebOpen.value = false },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            Surface(modifier = Modifier.fillMaxSize()) { WebViewAt(url) }
        }
    }
}
