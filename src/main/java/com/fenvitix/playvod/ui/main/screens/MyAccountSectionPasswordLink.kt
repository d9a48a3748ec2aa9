/*
 * Click callback that passes the stored password-change URL to the injected loader on every call.
 */
package com.fenvitix.playvod.ui.main.screens

internal class MyAccountSectionPasswordLink(
    private val loadUrl: (String) -> Unit,
    private val urlChangePassword: String
) : () -> Unit {
    override fun invoke() {
        loadUrl(urlChangePassword)
    }
}
