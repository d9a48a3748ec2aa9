/*
 * Drives the credit check after a purchase: a countdown of 30 s ticks every 5 s, and each tick
 * asks the user repository to refresh account info for the user. A credit rise cancels the
 * countdown and sets the view model's validation state to FINISHED, while running out of time sets
 * ERROR with the operation ID and posts a timeout error.
 */
package com.fenvitix.playvod.viewmodels

import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.fenvitix.playvod.ui.home.PurchaseValidationState
import kotlinx.coroutines.launch

// Polls the account info until the user's credits exceed the amount held before the purchase.
class UpdateCreditsTimer(
    private val viewModel: BillingViewModel,
    private val userId: String?, private val oldCredits : Int,
    private val purchase: Purchase , private val operationID : String
) : CountDownTimer(30000, 5000) {

    override fun onTick(millisUntilFinished: Long) {
        Log.d("handle Purchase", "Countdown tick: saveAccountInfo")
            viewModel.viewModelScope.launch {
                // With a null user ID the launched coroutine does nothing, so the countdown runs
                // on to onFinish.
                if (userId != null) {
                    viewModel.userRepository.saveAccountInfo(userId) { user ->
                        if(oldCredits < user.credits!!) {
                    Log.d(
                        "handle Purchase Credits",
                        "Countdown tick: updated user: added in history transaction "
                    )
                    // Cancelling stops further ticks and keeps onFinish from overwriting FINISHED
                    // with ERROR.
                    this@UpdateCreditsTimer.cancel()
                    val oldMedia = viewModel.purchaseValidationState.value?.mediaModel
                    viewModel.purchaseValidationState.value =
                        PurchaseValidationState.FINISHED(oldMedia, purchase)
                }
                }
        }

    }}

    override fun onFinish() {
        Log.d("handle Purchase", "Finish Countdown: unable to subscribe user, abort")
        val oldMedia = viewModel.purchaseValidationState.value?.mediaModel
        viewModel.purchaseValidationState.value = PurchaseValidationState.ERROR(oldMedia, purchase, operationID)
        viewModel.error.value = Error("TIMEOUT CONTACT USERDVE")
    }
}
