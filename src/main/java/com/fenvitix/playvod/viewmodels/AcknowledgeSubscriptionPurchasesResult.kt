/*
 * Builds the given query parameters and suspends until the billing client returns the matching
 * purchases, passing them back unchanged.
 */
package com.fenvitix.playvod.viewmodels

import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryPurchasesAsync

internal suspend fun BillingViewModel.queryPurchasesForAcknowledge(
    params: QueryPurchasesParams.Builder
): PurchasesResult = billingClient.queryPurchasesAsync(params.build())
