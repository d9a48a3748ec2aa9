/*
 * No-argument callback that passes the stored terms-and-conditions URL to the supplied loader
 * whenever it is invoked.
 */
package com.fenvitix.playvod.ui.main.screens

class CustomerCareOpenTermsAction(
    private val loadUrl: (String) -> Unit,
    private val urlTermsAndCondition: String
) : () -> Unit {
    override operator fun invoke() {
        loadUrl(urlTermsAndCondition)
    }
}
