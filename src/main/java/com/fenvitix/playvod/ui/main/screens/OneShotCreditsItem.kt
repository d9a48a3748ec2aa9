/*
 * Lazy list item that lists purchase buttons for one-shot credits. It draws a heading, then one
 * button for each loaded billing product whose key matches a configured store product SKU. Each
 * button shows the product key. On click it writes a billing URL into the shared url state and
 * opens the web view through OneShotCreditsAction.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.fenvitix.playvod.viewmodels.BillingViewModel
import com.fenvitix.playvod.viewmodels.DebugViewModel

class OneShotCreditsItem(
    private val billingViewModel: BillingViewModel?,
    private val debugViewModel: DebugViewModel?,
    private val url: MutableState<String>,
    private val openWebview: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        Text(
            text = "One Shot Credits",
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.h6
        )
        // Nested scan: products keyed a and b against SKUs [b] yield one button, for b. A SKU
        // listed twice yields two buttons.
        billingViewModel?.products?.forEach { product ->
            debugViewModel?.paymentInfoFromConfig?.oneShot?.credits?.storeProducts?.forEach {
                if (it.sku == product.key) {
                    Button(
                        onClick = OneShotCreditsAction(
                            url = url,
                            billingViewModel = billingViewModel,
                            debugViewModel = debugViewModel,
                            product = product,
                            openWebview = openWebview
                        ),
                        content = { CreditsProductLabel(product)(this) }
                    )
                }
            }
        }
    }
}
