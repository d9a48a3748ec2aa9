/*
 * Click handler that asks the billing view model to consume purchases first, then to acknowledge
 * subscriptions. With null, it does nothing.
 */
package com.fenvitix.playvod.ui.main.screens

import com.fenvitix.playvod.viewmodels.BillingViewModel

class DebugScreenConsumePurchasesAction(private val billingViewModel: BillingViewModel?) : () -> Unit {

    override operator fun invoke() {
        billingViewModel?.consumePurchaseIfNeeded()
        billingViewModel?.acknowledgeSubscriptionIfNeeded()
    }
}
