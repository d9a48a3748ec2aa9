/*
 * Draws a button centered in the enclosing box. Clicking it runs
 * DebugScreenConsumePurchasesAction, which asks the billing view model to consume purchases and
 * acknowledge subscriptions if needed.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.fenvitix.playvod.viewmodels.BillingViewModel

class DebugScreenConsumeButtonItem(private val boxScope: BoxScope,
                                   private val billingViewModel: BillingViewModel?) {

    /**
     * boxScope is the receiver so Modifier.align can center the button. With a null billing view
     * model, the click does nothing.
     */
    @Composable
    operator fun invoke(item:LazyItemScope): Unit = with(boxScope) {
        Button(
            onClick = DebugScreenConsumePurchasesAction(billingViewModel),
            modifier = Modifier.align(Alignment.Center),
            content = debugScreenLambda9
        )
    }
}
