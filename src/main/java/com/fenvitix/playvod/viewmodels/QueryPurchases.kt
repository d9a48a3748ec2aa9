/*
 * Fetches the purchases the user owns for one product type from the billing client. It then passes
 * the resulting list to a callback, such as a NativePurchaseStarter.
 */
package com.fenvitix.playvod.viewmodels

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BillingViewModel.queryPurchasesInScope(type: String, onPurchasesReceived: (List<Purchase>) -> Unit) {
    val queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(type)

    // The query runs on the IO dispatcher. The callback then runs back in the caller's coroutine
    // context.
    val purchaseResult = withContext(Dispatchers.IO) {
        billingClient.queryPurchasesAsync(queryPurchasesParams.build())
    }

    onPurchasesReceived(purchaseResult.purchasesList)
}
