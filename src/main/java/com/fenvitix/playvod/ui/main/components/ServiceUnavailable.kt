/*
 * Shows a notice that the service is not available in the user's country. It draws a 30dp gap in
 * the background color, then a rounded surface card that holds a single info row with the
 * localized message.
 */
package com.fenvitix.playvod.ui.main.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.R

@Composable
fun ServiceUnavailable() {
    // The Spacer and the Column are emitted without a wrapping layout, so the caller's parent
    // layout decides whether they stack vertically.
    Spacer(
        modifier = Modifier
            .height(30.dp)
            .background(color = MaterialTheme.colors.background)
    )
    // Padding comes before clip and background, so the 25dp side margins stay unpainted and only
    // the inset area gets the rounded surface color.
    Column(
        modifier = Modifier
            .padding(horizontal = 25.dp, vertical = 0.dp)
            .clip(RoundedCornerShape(corner = CornerSize(5.dp)))
            .background(color = MaterialTheme.colors.surface),
         verticalArrangement = Arrangement.Top,
         horizontalAlignment = Alignment.Start
    ) {

        SubscriptionInfoRow(
            text = stringResource(id = R.string.COUNTRY_NOT_AVAILABLE)
        )

    }
}
