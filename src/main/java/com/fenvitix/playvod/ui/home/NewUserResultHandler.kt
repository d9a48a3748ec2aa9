/*
 * Handles the result of an automatic token login for a HomeViewModel. A null error sets UISuccess
 * and records a successful login. The error whose message is exactly Call success. No user found
 * logs the user out and calls failedLoginCallback. Any other error is written to the model's state
 * as UIError and navigates to downloads. Every failure is logged and recorded as a failed login.
 */
package com.fenvitix.playvod.ui.home

import android.util.Log
import com.fenvitix.playvod.state.UiState
import com.fenvitix.playvod.tracker.SnowPlowTracker
import com.fenvitix.playvod.ui.main.components.NavigationItem

private class NewUserResultHandler(
    private val model: HomeViewModel,
    private val failedLoginCallback: () -> Unit
) : (Error?) -> Unit {
    override fun invoke(result: Error?) {
        if(result==null) {
            model.mutableState.value = UiState.UISuccess
            SnowPlowTracker.trackLoginDv(
                SnowPlowTracker.TypeOfAction.login,
                SnowPlowTracker.LoginMethod.auto_token, true,
                serviceId =  model.smartConfig?.galaxy?.campaignID
            )
        } else {
            Log.e(model::class.java.name, result.cause.toString())
            if(result.message=="Call success. No user found") {
                model.deliveryRepository.logoutUser()
                failedLoginCallback()
            } else {
                model.mutableState.value = UiState.UIError(result)
                model.navigationController.navigate(NavigationItem.Downloads.route)
            }
            SnowPlowTracker.trackLoginDv(
                SnowPlowTracker.TypeOfAction.login,
                SnowPlowTracker.LoginMethod.auto_token, false,
                serviceId =  model.smartConfig?.galaxy?.campaignID
            )
        }
    }
}
