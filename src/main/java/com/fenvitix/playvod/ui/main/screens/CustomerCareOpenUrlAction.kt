/*
 * Holds a loader and a URL, and forwards the URL to the loader on each invocation.
 */
package com.fenvitix.playvod.ui.main.screens

class CustomerCareOpenUrlAction(private val loadUrl: (String) -> Unit, private val url: String) :
    () -> Unit {
    override operator fun invoke() {
        loadUrl(url)
    }
}
