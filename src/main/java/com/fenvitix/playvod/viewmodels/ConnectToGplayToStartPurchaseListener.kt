/*
 * Handles the outcome of a billing client connection. A successful setup launches the purchase for
 * the stored request, and each listed failure code is published as an Error on the view model's
 * error holder. The listener must be given to the client when the connection starts, before any
 * purchase can begin. A later loss of the service connection also reports an error.
 */
package com.fenvitix.playvod.viewmodels

import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.launch

/**
 * Holds the view model it reports to and the request string that is passed on once setup succeeds.
 */
class ConnectToGplayToStartPurchaseListener(
    private val viewModel: BillingViewModel,
    private val urlRequest: String,
) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Each failure code maps to an Error whose message is the code's name. A code with no
        // branch here sets nothing, so neither an error nor a purchase follows.
        when (billingResult.responseCode) {
            BillingResponseCode.BILLING_UNAVAILABLE -> {
                viewModel.error.value = Error("BILLING_UNAVAILABLE")
            }
            BillingResponseCode.ITEM_UNAVAILABLE -> {
                viewModel.error.value = Error("ITEM_UNAVAILABLE")
            }
            BillingResponseCode.DEVELOPER_ERROR -> {
                viewModel.error.value = Error("DEVELOPER_ERROR")
            }
            BillingResponseCode.ERROR -> {
                viewModel.error.value = Error("ERROR")
            }
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                viewModel.error.value = Error("ITEM_ALREADY_OWNED")
            }
            BillingResponseCode.ITEM_NOT_OWNED -> {
                viewModel.error.value = Error("ITEM_NOT_OWNED")
            }
            BillingResponseCode.OK -> {
                // Launched in the view model's scope, so the purchase work is tied to the view
                // model's lifetime rather than run inside this callback.
                viewModel.viewModelScope.launch {
                    viewModel.startNativePurchase(urlRequest)
                }
            }
            BillingResponseCode.USER_CANCELED -> {
                viewModel.error.value = Error("USER_CANCELED")
            }
            BillingResponseCode.SERVICE_UNAVAILABLE -> {
                viewModel.error.value = Error("SERVICE_UNAVAILABLE")
            }
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                viewModel.error.value = Error("FEATURE_NOT_SUPPORTED")
            }
            BillingResponseCode.SERVICE_DISCONNECTED -> {
                viewModel.error.value = Error("SERVICE_DISCONNECTED")
            }
            BillingResponseCode.NETWORK_ERROR -> {
                viewModel.error.value = Error("NETWORK_ERROR")
            }
        }
    }

    /**
     * This message differs from the SERVICE_DISCONNECTED setup code, and no reconnect is tried
     * here.
     */
    override fun onBillingServiceDisconnected() {
        viewModel.error.value = Error("BILLING CLIENT DISCONNECTED")
    }
}
