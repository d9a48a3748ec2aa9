package com.fenvitix.playvod.ui.loginsignup

import androidx.compose.material.ModalBottomSheetValue

// Lets the bottom sheet settle in any state except half-expanded
internal object SheetNotHalfExpanded : (ModalBottomSheetValue) -> Boolean {
    override fun invoke(it: ModalBottomSheetValue): Boolean {
        // False only for HalfExpanded; every other target value is accepted.
        return it != ModalBottomSheetValue.HalfExpanded
    }
}
