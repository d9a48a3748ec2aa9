/*
 * Lazy list item for one subscription product. It builds the product's billing page URL from the
 * subscription config. When a URL results, it shows a button labelled with the product key that
 * hands the url state, the link and the web view flag to DebugScreenOpenLinkAction.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.android.billingclient.api.ProductDetails
import com.fenvitix.playvod.viewmodels.BillingViewModel
import com.fenvitix.playvod.viewmodels.DebugViewModel

class SubscriptionBillingItem(
    private val billingViewModel: BillingViewModel?,
    private val debugViewModel: DebugViewModel?,
    private val product: Map.Entry<String, ProductDetails>,
    private val url: MutableState<String>,
    private val openWebview: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        val link = billingViewModel?.createBillingPageUrlFor(
            debugViewModel?.paymentInfoFromConfig?.subscription!!,
            product.value
        )
        link?.let {
            // Keyed on link, so recompositions reuse the same click handler until the URL changes.
            val action = remember(link) {
                DebugScreenOpenLinkAction(url, link, openWebview)
            }
            Button(
                onClick = action,
                content = {
                    ProductLabel(product)(this)
                }
            )
        }
    }
}
