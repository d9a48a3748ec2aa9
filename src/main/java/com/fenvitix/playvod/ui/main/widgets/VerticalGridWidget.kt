/*
 * Renders a titled two-column poster grid and a shimmer placeholder for it. VerticalGridWidget
 * sizes the grid from the display height in dp, takes its items from the second element of the
 * widget's list pair, and passes each poster tap to the caller. The caller supplies the grid
 * state, so it keeps the scroll position. VerticalGridWidgetShimmer fills a box with the animated
 * brush from getBrushShimmer, which must run during composition because it remembers an infinite
 * transition.
 */
package com.fenvitix.playvod.ui.main.widgets

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.ui.main.components.MediaPosterWidget
import com.fenvitix.playvod.utils.Utils
import com.fenvitix.playvod.utils.watermark
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.datasource.datamodels.dto.findClosestCoverRatio

/**
 * Fixed column count of the grid.
 */
private const val ROW_ELEMENTS_COUNT = 2

@Composable
fun VerticalGridWidget(
    widget: Widget.Grid,
    onClick: (item: MediaDTO) -> Unit,
    lazyGridState: LazyGridState
) {
    Text(
        widget.title.toString(), modifier = Modifier.padding(
            start = 16.dp,
            bottom = 8.dp,
        ),
        style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold),
        color = MaterialTheme.colors.primary,
        maxLines = 1
    )

    // Pixel height divided by density gives dp: 2400 px at density 3.0 gives 800, so the grid is
    // 560 dp tall and the trailing spacer 240 dp.
    val configuration = LocalContext.current.resources.displayMetrics
    val height = configuration.heightPixels.toFloat()
    val screenHeight = height / configuration.density


    LazyVerticalGrid(
        columns = GridCells.Fixed(count = ROW_ELEMENTS_COUNT),
        modifier = Modifier
            .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
            .fillMaxWidth()
            .height((screenHeight * 0.70f).dp),
        state = lazyGridState
    ) {
        // A null second element emits no posters, so only the spacer remains. The test tag
        // lowercases the title and swaps spaces for hyphens, so "New Releases" gives
        // "new-releases-content-…", and a null title gives "null".
        widget.list.second?.let { list ->
            itemsIndexed(
                items = list
            ) { _, item ->
                MediaPosterWidget(
                    posterPath = item.assets?.cover?.findClosestCoverRatio(Utils.imageRatio)
                        ?.urlResized(600),
                    watermark = item.watermark(),
                    testTag = "${widget.title?.lowercase()?.replace(" ", "-")}-content-${
                        Utils.getSmartConfigMovieBusinessType(
                            item
                        )
                    }",
                ) {
                    onClick(item)
                }
            }
        }
        // Extra space after the last row lets it scroll up from the grid's bottom edge; with no
        // span given, it fills one column cell.
        item {
            Spacer(
                modifier = Modifier
                    .height((screenHeight * 0.30f).dp)
            )
        }
    }
}

@Composable
fun VerticalGridWidgetShimmer() {
    val brush = getBrushShimmer()
    // The outer column sets the 0.75 aspect ratio and draws its background before the clip, so
    // only the inner content gets the small-shape corners.
    Column(
        modifier = Modifier
            .padding(
                start = 16.dp,
                bottom = 8.dp,
            )
            .fillMaxSize()
            .aspectRatio(0.75f)
            .background(color = MaterialTheme.colors.background)
            .clip(MaterialTheme.shapes.small)
    ) {
        // The inner column carries only the shimmer brush and fills the clipped area.
        Column(modifier = Modifier
            .fillMaxSize()
            .background(brush)) {
        }
    }
}

@Composable
private fun getBrushShimmer(): Brush {
    val shimmerColors = listOf(
        Color.LightGray.copy(alpha = 0.6f),
        Color.LightGray.copy(alpha = 0.8f),
        Color.LightGray.copy(alpha = 0.6f)
    )

    val transition = rememberInfiniteTransition()
    // Runs from 0 to 10000 in 1000 ms, then restarts at 0; each new value recomposes with a new
    // brush.
    val translateAnimation = transition.animateFloat(
        initialValue = 0f,
        targetValue = 10000f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = FastOutLinearInEasing)
        )
    )
    // The gradient runs diagonally from (-50, -50) to (v, v), so as v grows the three bands
    // stretch and sweep across the box.
    val brush = Brush.linearGradient(
        colors = shimmerColors,
        start = Offset(-50f, -50f),
        end = Offset(translateAnimation.value, translateAnimation.value)
    )
    return brush
}
