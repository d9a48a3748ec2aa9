/*
 * Consumes the given purchase through the view model, logs the billing debug message, then
 * triggers the home delivery list refresh.
 */
package com.fenvitix.playvod.viewmodels

import android.util.Log
import com.android.billingclient.api.Purchase

suspend fun BillingViewModel.consumeAndRefresh(purchase: Purchase) {
    val result = consumePurchase(purchase)

    Log.d(
        "updateDeliveryOrder Purchase",
        "purchase consumed: ${result.billingResult.debugMessage}"
    )


    homeDeliveryListRefresh.invoke()
}
