package com.fenvitix.playvod.utils

import androidx.compose.ui.graphics.Color
import com.fenvitix.playvod.R
import com.fenvitix.playvod.ui.main.components.DataWatermark
import com.synelin.datasource.datamodels.dto.MediaDTO

/**
 * The logo of the media's provider, for the providers that have one; null for the others.
 */
fun MediaDTO.watermark(): DataWatermark? = when {
    providerLabel.contains("starz", ignoreCase = true) -> DataWatermark(R.drawable.logo_starzplay_white, Color.Black)
    providerLabel.contains("blutv", ignoreCase = true) -> DataWatermark(R.drawable.logo_blutv_white, Color.Black)
    else -> null
}
