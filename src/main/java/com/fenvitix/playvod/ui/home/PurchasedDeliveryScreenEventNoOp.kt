/*
 * A screen-event callback that ignores every event it receives.
 */
package com.fenvitix.playvod.ui.home

import com.fenvitix.playvod.events.ScreenEvent

object PurchasedDeliveryScreenEventNoOp : (ScreenEvent) -> Unit {
    override fun invoke(p1: ScreenEvent) = Unit
}
