/*
 * Passes the purchase straight to handlePurchase with no extra checks.
 */
package com.fenvitix.playvod.viewmodels

import com.android.billingclient.api.Purchase

internal suspend fun BillingViewModel.handlePurchaseFromUpdate(purchase: Purchase) {
    handlePurchase(purchase)
}
