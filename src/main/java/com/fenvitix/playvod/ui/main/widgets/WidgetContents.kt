package com.fenvitix.playvod.ui.main.widgets

import androidx.compose.runtime.Composable

/** Content of the bottom sheet that a widget asks the main screen to show; it gets the sheet's close action. */
typealias BottomSheetContent = @Composable (() -> Unit) -> Unit

/** Content of the full-screen dialog that a widget asks the main screen to show. */
typealias DialogContent = @Composable () -> Unit
