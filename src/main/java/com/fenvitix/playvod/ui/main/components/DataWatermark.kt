/*
 * Pairs an Android resource id with a Compose background color as one value.
 */
package com.fenvitix.playvod.ui.main.components

import androidx.compose.ui.graphics.Color

data class DataWatermark(val resourceId: Int, val backgroundColor: Color)
