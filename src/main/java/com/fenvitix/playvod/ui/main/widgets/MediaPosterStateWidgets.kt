/*
 * Composables for the last cell of a poster row, one for each list state: a shimmer while loading
 * or when the row is empty, a spinner while the next page loads, and an error text. The spinner
 * and the error text sit in PosterBox, so they take up the same space as a poster.
 */
package com.fenvitix.playvod.ui.main.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.R
import com.fenvitix.playvod.ui.main.components.MediaPosterWidgetShimmer

// The last item of a row of posters, by the row's list state.

@Composable
fun MediaPosterLoadingWidget() = MediaPosterWidgetShimmer()

@Composable
fun MediaPosterPaginatingWidget() = PosterBox { CircularProgressIndicator() }

@Composable
fun MediaPosterErrorWidget() = PosterBox { Text(stringResource(R.string.ERROR)) }

@Composable
fun MediaPosterEmptyWidget() = MediaPosterWidgetShimmer()

@Composable
private fun PosterBox(content: @Composable () -> Unit) {
    // Padding is applied before the size, so a 240dp row gives a box 224dp tall and about 148dp
    // wide (224 × 0.6591).
    Box(
        modifier = Modifier.padding(8.dp).fillMaxHeight().aspectRatio(0.6591f),
        contentAlignment = Alignment.Center
    ) { content() }
}
