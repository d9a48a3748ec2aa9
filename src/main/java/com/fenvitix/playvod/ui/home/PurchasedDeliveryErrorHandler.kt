/*
 * Reports a purchased-delivery failure by placing the received Error into the view model's state
 * as a UI error.
 */
package com.fenvitix.playvod.ui.home

import com.fenvitix.playvod.state.UiState

class PurchasedDeliveryErrorHandler(
    private val viewModel: HomeViewModel,
) : (Error) -> Unit {
    override fun invoke(error: Error) {
        viewModel.mutableState.value = UiState.UIError(error)
    }
}
