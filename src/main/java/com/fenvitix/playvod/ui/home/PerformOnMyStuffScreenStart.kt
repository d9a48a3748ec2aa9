package com.fenvitix.playvod.ui.home

import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.state.UiState

internal suspend fun HomeViewModel.performOnMyStuffScreenStart(
    onCurrentScreenEventChange: (ScreenEvent) -> Unit,
) {
    getPurchasedDelivery(onCurrentScreenEventChange)
    // Success is set only after the purchased deliveries call has returned.
    mutableState.value = UiState.UISuccess
}
