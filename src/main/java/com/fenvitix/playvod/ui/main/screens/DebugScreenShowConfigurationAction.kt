/*
 * Click handler that sets showConfiguration to true and showPayments to false. A null view model
 * or null state leaves each write undone.
 */
package com.fenvitix.playvod.ui.main.screens

import com.fenvitix.playvod.viewmodels.DebugViewModel

class DebugScreenShowConfigurationAction(private val debugViewModel: DebugViewModel?) : () -> Unit {

    override operator fun invoke() {
        debugViewModel?.showConfiguration?.value = true
        debugViewModel?.showPayments?.value = false
    }
}
