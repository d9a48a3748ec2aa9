/*
 * Click callback that passes the fixed login-change URL to the injected loader on every call.
 */
package com.fenvitix.playvod.ui.main.screens

internal class MyAccountSectionLoginLink(
    private val loadUrl: (String) -> Unit,
    private val urlChangeLogin: String
) : () -> Unit {
    override fun invoke() {
        loadUrl(urlChangeLogin)
    }
}
