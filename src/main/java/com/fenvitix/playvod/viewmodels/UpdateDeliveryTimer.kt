/*
 * Confirms that purchased content was delivered: every 5 s for up to 60 s, a tick requests the
 * delivery order for this transaction, then fetches the delivery list filtered by content
 * reference. A matching delivery consumes the purchase, sets the validation state to FINISHED and
 * cancels the countdown; if none turns up, onFinish sets ERROR and posts a timeout error.
 */
package com.fenvitix.playvod.viewmodels

import android.os.CountDownTimer
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.fenvitix.playvod.ui.home.PurchaseValidationState
import kotlinx.coroutines.launch

// Polls the delivery list until the purchased content shows up, or gives up after a minute.
class UpdateDeliveryTimer(
    private val viewModel: BillingViewModel,
    private val purchase: Purchase, private val contentId: String?, private val operationID : String) :
    CountDownTimer(60000, 5000) {

    override fun onTick(millisUntilFinished: Long) {
        Log.d("handle Purchase", "Countdown tick: updateDeliveryOrder")
        viewModel.viewModelScope.launch {
            purchase.accountIdentifiers?.obfuscatedAccountId?.let {
                viewModel.userRepository.getDeliveryOrder(
                    userId =
                    it,
                    content_ref =  purchase.accountIdentifiers?.obfuscatedProfileId?.toInt() , transactionId = operationID,
                    order_type = 2, onError = OrderErrorSetter(viewModel)
                )
            }
            // Converts the constructor's ID to Int under the same name, so the list filter and the
            // match below compare the same value.
            val contentId = contentId?.toInt()
            val response = viewModel.userRepository.getDeliveryList(
                onError = ResultErrorSetter(viewModel), content_ref = contentId, full_list = false)
            response?.data?.deliveries?.firstOrNull { it.contentId == contentId}.let {
                if (it != null) {
                    Log.d("updateDeliveryOrder Purchase", "Order is ${it.contentId}")
                    // Consumption runs in its own coroutine, so the state update and cancel happen
                    // without waiting for it.
                    viewModel.viewModelScope.launch { viewModel.consumeAndRefresh(purchase) }
                    val oldMedia = viewModel.purchaseValidationState.value?.mediaModel
                    viewModel.purchaseValidationState.value =
                        PurchaseValidationState.FINISHED(oldMedia, purchase)
                    this@UpdateDeliveryTimer.cancel()
                }
            }
        }

    }

    override fun onFinish() {
        Log.d("handle Purchase", "Finish Countdown: unable to update delivery order, abort")
        val oldMedia = viewModel.purchaseValidationState.value?.mediaModel
        viewModel.purchaseValidationState.value = PurchaseValidationState.ERROR(oldMedia, purchase, operationID)
        viewModel.error.value = Error("TIMEOUT CONTACT USERDVE")
    }
}
