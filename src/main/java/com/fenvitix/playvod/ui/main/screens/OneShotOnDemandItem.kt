/*
 * Lazy list item that shows a heading and one button for each loaded billing product whose key
 * appears in the configured on-demand enabled products. The buttons are labelled with the product
 * key and do nothing on click.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.fenvitix.playvod.viewmodels.BillingViewModel
import com.fenvitix.playvod.viewmodels.DebugViewModel

class OneShotOnDemandItem(
    private val billingViewModel: BillingViewModel?,
    private val debugViewModel: DebugViewModel?
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        Text(
            text = "One Shot On Demand",
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.h6
        )
        // If either view model or any link in the config chain is null, only the heading is drawn.
        billingViewModel?.products?.forEach { product ->
            debugViewModel?.paymentInfoFromConfig?.oneShot?.onDemand?.enabledProducts?.forEach { sku ->
                if (sku == product.key) {
                    Button(
                        onClick = EmptyAction,
                        content = { ProductLabel(product)(this) }
                    )
                }
            }
        }
    }
}
