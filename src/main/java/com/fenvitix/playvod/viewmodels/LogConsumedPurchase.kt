/*
 * Consumes the purchase and logs the billing result at debug level. The outcome is only logged and
 * is never returned.
 */
package com.fenvitix.playvod.viewmodels

import android.util.Log
import com.android.billingclient.api.Purchase

internal suspend fun BillingViewModel.consumeAndLogPurchase(purchase: Purchase) {
    val billingResponse = consumePurchase(purchase)
    Log.d("handle Purchase", "purchase consumed: ${billingResponse.billingResult}")
}
