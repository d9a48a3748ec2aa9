/*
 * Loads every enabled product from the payment info: on-demand and credit products as one-time
 * items, subscriptions as subscription products. A null at any level of a chain silently skips
 * that whole group.
 */
package com.fenvitix.playvod.viewmodels

import com.android.billingclient.api.BillingClient.ProductType
import com.fenvitix.smartconfig.datamodels.dto.PaymentInfo

internal suspend fun BillingViewModel.loadProductsAfterSetup(paymentInfo: PaymentInfo) {
    paymentInfo.oneShot?.onDemand?.enabledProducts?.forEach {
        loadBuyableProducts(it, ProductType.INAPP)
    }
    paymentInfo.oneShot?.credits?.enabledProducts?.forEach {
        loadBuyableProducts(it, ProductType.INAPP)
    }
    // Subscription purchases are refreshed after each subscription product is loaded
    paymentInfo.subscription?.enabledProducts?.forEach {
        loadBuyableProducts(it, ProductType.SUBS)
        // This runs once per subscription product, so three enabled subscriptions trigger three
        // refreshes.
        refreshPurchasesPerProductType(ProductType.SUBS)
    }
}
