/*
 * Draws poster tiles: a cached, Coil-loaded image over an animated shimmer gradient, optionally
 * followed by a coloured band that centres a logo. A shimmer-only tile serves as the loading
 * placeholder. getBrushShimmer supplies the moving gradient for both tiles, and it must be called
 * during composition because it remembers an infinite transition. When a watermark is passed, the
 * image shrinks to 3:4 and the Watermark band sits below it inside the same column.
 */
package com.fenvitix.playvod.ui.main.components

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.fenvitix.playvod.R
import com.fenvitix.playvod.utils.disableRtl

@Composable
fun MediaPosterWidget(
    posterPath: String?,
    paddingValues: PaddingValues = PaddingValues(start = 8.dp, end = 8.dp, bottom = 8.dp),
    watermark: DataWatermark? = null,
    ratio: Float = 0.6591f,
    testTag: String?,
    onClick: () -> Unit,
) {
    // Padding is applied before aspectRatio, so the ratio sizes the area inside the padding, and
    // the background and clip cover only that area.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .aspectRatio(ratio)
            .background(MaterialTheme.colors.background)
            .clip(MaterialTheme.shapes.small)
    ) {
        // The shimmer is painted as the image's background, so it stays visible until the loaded
        // bitmap covers it.
        val brushShimmer = getBrushShimmer()
        val context = LocalContext.current
        // A null posterPath shows the fallback drawable. Loaded images fade in over 1000 ms, and
        // all three cache layers are enabled.
        val imageRequest = ImageRequest.Builder(context)
            .networkCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .data(posterPath)
            .fallback(R.drawable.placeholder_image)
            .crossfade(1000)
            .build()
        // FillBounds stretches the bitmap to the box without cropping, so the image is distorted
        // if its aspect differs from the box.
        AsyncImage(
            model = imageRequest,
            contentDescription = "content image",
            modifier = Modifier
                .semantics {
                    // This exposes the test tag as a resource id for UI automation. A null testTag
                    // becomes an empty tag.
                    testTagsAsResourceId = true
                }.testTag(testTag ?: "")
                .aspectRatio(if (watermark != null) 3f / 4f else ratio)
                .clickable(onClick = onClick)
                .background(brushShimmer, shape = RoundedCornerShape(4.dp))
                .clip(shape = RoundedCornerShape(4.dp)),
            contentScale = ContentScale.FillBounds,
        )
        // With the default ratio and width w, the column is about 1.517w tall. The 3:4 image takes
        // 1.333w, and the band takes w/5.341 ≈ 0.187w, which together fill it.
        if (watermark != null) {
            Watermark(
                backgroundColor = watermark.backgroundColor,
                logoResourceId = watermark.resourceId
            )
        }
    }
}

/**
 * Keeps the poster's default padding and theme clip but is fixed at 3:4, the same shape as a
 * watermarked image.
 */
@Composable
fun MediaPosterWidgetShimmer() {
    val brushShimmer = getBrushShimmer()
    Column(
        modifier = Modifier.padding(
            start = 8.dp, end = 8.dp, bottom = 8.dp
        ).fillMaxSize().aspectRatio(3f / 4f).background(MaterialTheme.colors.background)
            .clip(MaterialTheme.shapes.small)
    ) {
        Column(modifier = Modifier.fillMaxSize().background(brushShimmer)) {}
    }
}

@Composable
fun getBrushShimmer(): Brush {
    val shimmerColors = listOf(
        Color.LightGray.copy(alpha = 0.6f),
        Color.LightGray.copy(alpha = 0.8f),
        Color.LightGray.copy(alpha = 0.6f),
    )
    val transition = rememberInfiniteTransition()
    // The value sweeps from 0 to 10,000 once per second and then restarts at 0. FastOutLinearIn
    // makes it start slowly and speed up.
    val translateAnimation = transition.animateFloat(
        initialValue = 0f, targetValue = 10_000f, animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 1000, easing = FastOutLinearInEasing
            )
        ), label = "translateAnimation"
    )
    // Reading translateAnimation.value here makes callers recompose every frame and build a new
    // Brush. The end point moves along the diagonal while the start stays at (-50, -50), so the
    // gradient band slides across the tile.
    return Brush.linearGradient(
        colors = shimmerColors, start = Offset(
            -50f, -50f
        ), end = Offset(
            translateAnimation.value, translateAnimation.value
        )
    )
}

/**
 * The band's height is its full width divided by ratio. The default logo is applied only when the
 * caller omits one.
 */
@Composable
fun Watermark(
    ratio: Float = 5.341f,
    backgroundColor: Color,
    @DrawableRes logoResourceId: Int = R.drawable.logo_starzplay_white
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .aspectRatio(ratio)
            .background(backgroundColor)
    ) {
        val (logo) = createRefs()

        Image(
            modifier = Modifier.disableRtl().constrainAs(logo) {
                centerTo(parent)
                // The logo's height is 34% of the band's height, its width follows the painter's
                // intrinsic aspect, and it is centred on both axes.
                height = Dimension.percent(0.34f)
            },
            painter = painterResource(logoResourceId),
            contentDescription = "logo",
        )
    }
}
