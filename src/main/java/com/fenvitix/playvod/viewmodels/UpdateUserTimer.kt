/*
 * A CountDownTimer that calls saveAccountInfo for a purchase's account again and again within the
 * view model's scope. Each attempt passes this timer and the purchase to UserUpdateCallback. When
 * userId is null, the ticks do nothing. If the timer is not cancelled before it finishes, onFinish
 * sets ERROR with the operation id and posts a timeout error.
 */
package com.fenvitix.playvod.viewmodels

import android.os.CountDownTimer
import android.util.Log

import androidx.lifecycle.viewModelScope

import com.android.billingclient.api.Purchase
import com.fenvitix.playvod.ui.home.PurchaseValidationState

import kotlinx.coroutines.launch

// Retries saving the account info every 5 seconds for 30 seconds, then reports a timeout
class UpdateUserTimer(
    private val model: BillingViewModel,
    private val userId: String?,
    private val purchase: Purchase,
    private val operationId: String
) : CountDownTimer(30000L, 5000L) {

    override fun onTick(millisUntilFinished: Long) {
        Log.d("handle Purchase", "Countdown tick: saveAccountInfo")
        model.viewModelScope.launch {
            if (userId != null) {
                model.userRepository.saveAccountInfo(userId, UserUpdateCallback(model, this@UpdateUserTimer, purchase))
            }
        }
    }

    override fun onFinish() {
        Log.d("handle Purchase", "Finish Countdown: unable to subscribe user, abort")
        model.purchaseValidationState.value = PurchaseValidationState.ERROR(model.purchaseValidationState.value?.mediaModel, purchase, operationId)
        model.error.value = Error("TIMEOUT CONTACT USERDVE")
    }
}
