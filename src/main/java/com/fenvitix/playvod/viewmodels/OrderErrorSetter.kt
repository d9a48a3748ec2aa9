/*
 * Callback that stores each received Error in the view model's error state.
 */
package com.fenvitix.playvod.viewmodels

class OrderErrorSetter(private val viewModel: BillingViewModel) : (Error) -> Unit {
    override fun invoke(error: Error) {
        viewModel.error.value = error
    }
}
