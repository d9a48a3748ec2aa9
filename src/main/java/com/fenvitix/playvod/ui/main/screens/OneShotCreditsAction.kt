/*
 * Click handler that builds a billing page URL for one one-shot credits product, stores it in the
 * url state, then raises the web view flag.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.runtime.MutableState
import com.android.billingclient.api.ProductDetails
import com.fenvitix.playvod.viewmodels.BillingViewModel
import com.fenvitix.playvod.viewmodels.DebugViewModel

class OneShotCreditsAction(
    private val url: MutableState<String>,
    private val billingViewModel: BillingViewModel?,
    private val debugViewModel: DebugViewModel?,
    private val product: Map.Entry<String, ProductDetails>,
    private val openWebview: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // The config chain is evaluated only when billingViewModel is non-null, and then a missing
        // credits config throws at the !!.
        url.value = billingViewModel?.createBillingPageUrlFor(
            debugViewModel?.paymentInfoFromConfig?.oneShot?.credits!!,
            product.value
        ).toString()
        openWebview.value = true
    }
}
