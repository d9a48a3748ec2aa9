/*
 * Draws the Subscriptions heading. When the debug view model has payment info from its
 * configuration, it hands that info to the billing view model to load products.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.fenvitix.playvod.viewmodels.BillingViewModel
import com.fenvitix.playvod.viewmodels.DebugViewModel

class DebugScreenSubscriptionsTitleItem(private val debugViewModel: DebugViewModel?,
                                        private val billingViewModel: BillingViewModel?) {

    @Composable
    operator fun invoke(item:LazyItemScope): Unit {
        Text(
            text = "Subscriptions",
            style = MaterialTheme.typography.h6,
            color = MaterialTheme.colors.primary
        )
        // This call sits in the composable body, so it runs every time this item is composed.
        // Nothing loads if either view model or the payment info is null.
        debugViewModel?.paymentInfoFromConfig?.let { billingViewModel?.connectToGplayToLoadProducts(it) }
    }
}
