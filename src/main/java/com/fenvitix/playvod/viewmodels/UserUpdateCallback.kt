/*
 * Handles a refreshed user, passed in as a (User) -> Unit callback, while a subscription is being
 * confirmed: once the user reports subscribed, it acknowledges the purchase, cancels the given
 * timer, marks the native subscription active and sets the validation state to FINISHED.
 */
package com.fenvitix.playvod.viewmodels

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.fenvitix.playvod.ui.home.PurchaseValidationState
import com.synelin.playvod.datasource.models.user.User
import kotlinx.coroutines.launch

class UserUpdateCallback(private val viewModel : BillingViewModel, private val timer : UpdateUserTimer, private val purchase: Purchase) : (User) -> Unit{
    override fun invoke(user: User) {
        // A user who is not yet subscribed is ignored, so nothing changes on that call.
        if(user.subscribed) {
            Log.d("handle Purchase", "Countdown tick: updated user: SUBSCRIBED")

            // Acknowledgement runs in its own coroutine, so the cancel and state update below
            // don't wait for its result.
            viewModel.viewModelScope.launch {
                val responseAcknowledge = viewModel.acknowledgePurchase(purchase)
                Log.d("handle Purchase", "purchase acknowledged: ${responseAcknowledge.debugMessage}")
            }
            timer.cancel()
            viewModel.isNativeSubActive = true
            val oldMedia = viewModel.purchaseValidationState.value?.mediaModel
            viewModel.purchaseValidationState.value = PurchaseValidationState.FINISHED(oldMedia, purchase)
        }
    }
}
