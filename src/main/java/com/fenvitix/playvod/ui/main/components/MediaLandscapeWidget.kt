/*
 * Renders a clickable poster tile whose height follows the given aspect ratio, loading the image
 * from a possibly null path through Coil with network, disk and memory caching on. A shimmer brush
 * paints behind the image, and a placeholder drawable is shown when the path is null. Callers
 * supply the padding, ratio, test tag and click action.
 */
package com.fenvitix.playvod.ui.main.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.fenvitix.playvod.R

@Composable
fun MediaLandscapeWidget(
    posterPath: String?,
    paddingValues: PaddingValues = PaddingValues(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 8.dp),
    ratio: Float = 16f / 9,
    testTag: String?,
    onClick: () -> Unit
) {

    // Padding is applied before aspectRatio, so the ratio sizes the area inside the padding: with
    // the default 16/9, a 320dp-wide inner box becomes 180dp tall.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .aspectRatio(ratio = ratio)
            .background(MaterialTheme.colors.background)
            .clip(MaterialTheme.shapes.small),
        horizontalAlignment = Alignment.Start
    ) {

        // The brush from getBrushShimmer is painted as the image's background, so it fills the
        // tile wherever the picture has not covered it.
        val brushShimmer = getBrushShimmer()

        val context = LocalContext.current

        // Coil uses the fallback drawable when the data is null, and crossfades the loaded image
        // in over 1000 milliseconds.
        val imageRequest = ImageRequest.Builder(context)
            .networkCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .data(posterPath)
            .fallback(R.drawable.placeholder_image)
            .crossfade(1000)
            .build()


        AsyncImage(
            model = imageRequest,
            contentDescription = " content image",
            modifier = Modifier
                .semantics(mergeDescendants = false) {
                    // Exposing test tags as resource ids lets UI Automator find the tile; a null
                    // testTag becomes an empty tag.
                    testTagsAsResourceId = true
                }
                .testTag(testTag ?: "")
                .clickable { onClick() }
                .fillMaxSize()
                .background(brushShimmer)
                .clip(RoundedCornerShape(4.dp)),
            contentScale = ContentScale.Crop,
        )
    }
}
