/*
 * Draws one image inside the caller's ConstraintLayout, so it must run in that layout's content.
 * The painter comes from the watermark's resource id, and disableRtl is applied before the
 * constraints.
 */
package com.fenvitix.playvod.ui.main.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.fenvitix.playvod.utils.disableRtl

/**
 * The provider's logo, centred in the chip at 60% of its height.
 */
@Composable
fun ConstraintLayoutScope.watermarkChipConstraints(watermark: DataWatermark) {
    val (logo) = createRefs()
    Image(
        modifier = Modifier.disableRtl().constrainAs(logo) {
            centerTo(parent)
            // The percentage is taken from the parent's height. The width keeps its default.
            height = Dimension.percent(0.6f)
        },
        painter = painterResource(watermark.resourceId),
        contentDescription = "logo",
    )
}
