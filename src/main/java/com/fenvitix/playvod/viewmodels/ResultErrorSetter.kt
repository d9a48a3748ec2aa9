/*
 * Callback that writes each received Error into the view model's error state.
 */
package com.fenvitix.playvod.viewmodels

class ResultErrorSetter(private val viewModel: BillingViewModel) : (Error) -> Unit {
    override fun invoke(error: Error) {
        viewModel.error.value = error
    }
}
