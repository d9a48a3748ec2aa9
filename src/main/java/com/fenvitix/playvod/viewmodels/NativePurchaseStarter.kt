/*
 * Serves as the callback for a purchases query. If any purchase already matches the sku, it hands
 * off to handlePurchase. Otherwise it builds billing flow parameters from productDetails and
 * launches the Play billing flow. The view model supplies the coroutine scope, saved user,
 * validation state, activity provider and billing client.
 */
package com.fenvitix.playvod.viewmodels

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.fenvitix.playvod.ui.home.PurchaseValidationState
import com.synelin.datasource.datamodels.dto.MediaDTO
import kotlinx.coroutines.launch

class NativePurchaseStarter(
    private val productDetails: ProductDetails,
    private val model: BillingViewModel,
    private val media: MediaDTO?,
    private val sku: String
) : (List<Purchase>) -> Unit {
    override fun invoke(purchases: List<Purchase>) {

        // Only the first product of each purchase is compared with sku.
        purchases.forEach { purchase ->
            if (purchase.products.firstOrNull() == sku) {
                Log.d("startNativePurchase", "item already purchased")

                // handlePurchase is a suspend call, so it runs in the view model scope instead of
                // on this callback's thread.
                model.viewModelScope.launch {
                    model.handlePurchase(purchases.first())
                }

                // The forEach lambda is inlined, so this return leaves invoke itself and no
                // billing flow is launched.
                return
            }
        }

        // Play Billing gives subscription products offer details, and those need an offer token,
        // so the first offer is used. In-app products are built without a token.
        val productParamsList = if (productDetails.subscriptionOfferDetails != null) {
            listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(productDetails.subscriptionOfferDetails!!.first().offerToken)
                    .build()
            )
        } else {
            listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build()
            )
        }

        // If no user is saved or media is null, toString sends the text "null" as the identifier.
        val billingFlowParams =
            BillingFlowParams.newBuilder().setProductDetailsParamsList(productParamsList)
                .setObfuscatedAccountId(model.userRepository.getUserSaved()?.id.toString())
                .setObfuscatedProfileId(media?.contentId.toString()).build()

        // Launch the billing flow
        model.purchaseValidationState.value = PurchaseValidationState.START(media)

        // launchBillingFlow needs an Activity, so the call waits for the provider to hand one
        // over. START is already published before this.
        model.activityProvider.invoke { activity ->
            model.billingClient.launchBillingFlow(activity, billingFlowParams)
        }
    }
}
