/*
 * No-argument callback that passes the stored privacy URL to the supplied loader on each
 * invocation.
 */
package com.fenvitix.playvod.ui.main.screens

class CustomerCareOpenPrivacyAction(
    private val loadUrl: (String) -> Unit,
    private val urlPrivacy: String
) : () -> Unit {
    override operator fun invoke() {
        loadUrl(urlPrivacy)
    }
}
