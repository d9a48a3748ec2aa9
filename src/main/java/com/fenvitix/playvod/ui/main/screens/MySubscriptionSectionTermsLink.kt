/*
 * Click callback that forwards each call to the wrapped terms action.
 */
package com.fenvitix.playvod.ui.main.screens

internal class MySubscriptionSectionTermsLink(
    private val urlTermsAndCondition: () -> Unit
) : () -> Unit {
    override fun invoke() {
        urlTermsAndCondition()
    }
}
