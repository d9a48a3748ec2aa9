/*
 * Builds the given query parameters and suspends for the billing client's purchase list, which is
 * returned to the caller unchanged.
 */
package com.fenvitix.playvod.viewmodels

import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync

internal suspend fun BillingViewModel.queryPurchasesForConsume(
    params: QueryPurchasesParams.Builder
): PurchasesResult = billingClient.queryPurchasesAsync(params.build())
