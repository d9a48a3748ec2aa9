/*
 * Stores a URL loader and the help URL, and forwards that URL to the loader on each invocation.
 */
package com.fenvitix.playvod.ui.main.screens

class CustomerCareOpenHelpAction(private val loadUrl: (String) -> Unit, private val urlHelp: String) :
    () -> Unit {
    override operator fun invoke() {
        loadUrl(urlHelp)
    }
}
