/*
 * Compose building blocks for a highlighted header. HighlightPosterComponent draws a full-width
 * poster, or a transformed backdrop with a sharp copy on top, under two gradient bands in the
 * theme background color. It pins caller-supplied content to the poster's bottom edge. The other
 * composables are pieces that can fill that slot: a play button, a row of optional metadata chips
 * including a watermark chip, a status-and-title text block, and a title image laid out by its own
 * proportions. Every image goes through a Coil ImageRequest with disk, memory and network caching
 * enabled and a 1000 ms crossfade. The functions share no state; the only remembered state is the
 * measured ratio inside HighlightImageTitleComponent.
 */
package com.fenvitix.playvod.ui.main.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Chip
import androidx.compose.material.ChipDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.AsyncImage
import coil.imageLoader
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.fenvitix.playvod.R
import com.fenvitix.playvod.utils.BlurTransformation
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * onClick is attached to every poster image, so a tap on the backdrop or on the sharp poster runs
 * it; the default does nothing. blurred chooses between a single cropped poster and the two-layer
 * layout.
 */
@Composable
fun HighlightPosterComponent(
    onCoverBottomInfoBox: @Composable () -> Unit,
    posterPath: String?,
    onClick: () -> Unit = {},
    blurred: Boolean,
) {
    // Adds 30dp of top padding and paints the theme background behind everything, so the gradient
    // bands below fade into the same color as the surrounding screen.
    Box(
        modifier = Modifier
            .padding(top = 30.dp)
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)

    ) {
        // The brush from getBrushShimmer is painted behind the cropped images, so it is what shows
        // until Coil has a drawable to draw.
        val dda = getBrushShimmer()

        // The 0.75 ratio resolves width first and derives height from it, so a 360dp-wide screen
        // gives a 480dp-tall poster area, with another 30dp of padding above it.
        ConstraintLayout(
            modifier = Modifier
                .padding(top = 30.dp)
                .aspectRatio(0.75f, false)
                .fillMaxSize()
        ) {
            // Only vertical links to the parent are made below, so horizontal placement comes from
            // each child's own fillMaxWidth or fillMaxSize.
            val (
                image,
                bottombox,
                gradientBottomspacer,
                gradientTopspacer
            ) = createRefs()

            // Blurred mode stacks two images in one centered box: a cropped, transformed copy
            // filling the whole area and, above it, the plain poster fitted into 300dp of height.
            if (blurred) {
                Box(
                    modifier = Modifier
                        .constrainAs(image) {
                            top.linkTo(parent.top)
                        }.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    // Backdrop layer. BlurTransformation with radius 25 and sampling 0.5 is
                    // applied to the decoded image before display. Unlike the other two poster
                    // requests, this one sets no fallback.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .diskCachePolicy(CachePolicy.ENABLED)
                            .memoryCachePolicy(CachePolicy.ENABLED)
                            .networkCachePolicy(CachePolicy.ENABLED)
                            .data(posterPath)
                            .crossfade(1000)
                            .transformations(
                                listOf(
                                    BlurTransformation(
                                        radius = 25,
                                        sampling = 0.5f
                                    )
                                )
                            )
                            .build(),
                        contentDescription = " content image",
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .fillMaxSize()
                            .background(dda)
                            .clickable {
                                onClick()
                            }
                            .clip(RoundedCornerShape(0.dp))
                    )
                    // Drawn above the backdrop because it comes later in the Box. ContentScale.Fit
                    // keeps the whole poster visible within 300dp of height, and a null posterPath
                    // shows placeholder_image instead.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .diskCachePolicy(CachePolicy.ENABLED)
                            .memoryCachePolicy(CachePolicy.ENABLED)
                            .networkCachePolicy(CachePolicy.ENABLED)
                            .data(
                                posterPath
                            ).fallback(R.drawable.placeholder_image)
                            .crossfade(1000)
                            .build(),
                        contentDescription = " content image",
                        contentScale = ContentScale.Fit,
                        modifier = Modifier
                            .height(300.dp)
                            .clickable {
                                onClick()
                            },
                    )
                }
            } else {
                // Unblurred mode: one cropped poster fills the whole 0.75 area, with the same
                // shimmer background, click handler and fallback.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .diskCachePolicy(CachePolicy.ENABLED)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .networkCachePolicy(CachePolicy.ENABLED)
                        .data(posterPath)
                        .fallback(R.drawable.placeholder_image)
                        .crossfade(1000)
                        .build(),
                    contentDescription = " content image",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .constrainAs(image) {
                            top.linkTo(parent.top)
                        }
                        .fillMaxSize()
                        .background(dda)
                        .clickable {
                            onClick()
                        }
                        .clip(RoundedCornerShape(0.dp))
                )
            }

            // Top fade whose height is width / 0.9, so 400dp on a 360dp width. Its four evenly
            // spaced stops blend from the background color at the top edge to transparent by one
            // third of its height, then stay transparent. It is declared after the image, so it is
            // drawn over it.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .constrainAs(gradientTopspacer) {
                        top.linkTo(parent.top)
                    }
                    .aspectRatio(0.9f, false)
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                MaterialTheme.colors.background,
                                Color.Transparent,
                                Color.Transparent,
                                Color.Transparent
                            )
                        )
                    )
            )
            // Bottom fade with the same height, anchored to the bottom edge. Its five stops stay
            // transparent through three quarters of its height and reach the background color only
            // in the last quarter, so the poster's lower edge merges into the screen.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .constrainAs(gradientBottomspacer) {
                        bottom.linkTo(parent.bottom)
                    }
                    .aspectRatio(0.9f, false)
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.Transparent,
                                Color.Transparent,
                                Color.Transparent,
                                Color.Transparent,
                                MaterialTheme.colors.background
                            )
                        )
                    )
            )
            // Declared last, so it is drawn above the image and both fades. It sits on the bottom
            // edge and grows upward with the height of the slot content.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .constrainAs(bottombox) {
                        bottom.linkTo(parent.bottom)
                    }
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                ) {
                    // Slot content is stacked vertically and centered horizontally across the full
                    // width.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        onCoverBottomInfoBox()
                    }
                }
            }
        }
    }
}

/**
 * playText defaults to the PLAY string resource, read during composition, and also serves as the
 * icon's content description. The button's tag "home-play-btn" is set with testTagsAsResourceId
 * false, so it is not exposed as a view resource id.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun HighlightPlayComponent(
    onClick: () -> Unit,
    playText: String = stringResource(R.string.PLAY),
) {
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // fillMaxWidth(0.5f) sizes the button to half of the maximum width the Row receives, and
        // the Row centers it.
        Button(
            onClick = { onClick() },
            colors = ButtonDefaults.buttonColors(
                backgroundColor = MaterialTheme.colors.primary,
                contentColor = MaterialTheme.colors.onPrimary
            ),
            modifier = Modifier
                .semantics { testTagsAsResourceId = false }
                .testTag(tag = "home-play-btn")
                .fillMaxWidth(fraction = 0.5f)
        ) {
            // Tinted with the theme background color rather than onPrimary, so the arrow takes the
            // screen's background color on the primary-colored button.
            Icon(
                Icons.Filled.PlayArrow,
                contentDescription = playText,
                modifier = Modifier
                    .padding(0.dp)
                    .size(35.dp),
                tint = MaterialTheme.colors.background
            )
            Text(
                text = playText,
                style = MaterialTheme.typography.button.copy(fontWeight = FontWeight.Bold),
            )
        }
    }
}

/**
 * Every argument is optional, and each one yields at most one chip, in the order watermark, year,
 * duration, theme, classification. With all of them null the result is an empty padded row. The
 * chips share one outlined style and an empty onClick, so tapping them does nothing. The Row
 * neither scrolls nor wraps.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MovieDetailsComponent(
    year: Int?,
    duration: Int?,
    theme: String?,
    classification: String?,
    watermark: DataWatermark? = null,
) {
    Row(
        modifier = Modifier.padding(8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // The watermark chip gets a fixed 100dp width, because its content is a ConstraintLayout
        // that fills the available width.
        watermark?.let {
            WatermarkChip(
                it = it,
                modifier = Modifier
                    .width(100.dp)
                    .padding(4.dp),
            )
        }
        year?.let {
            Chip(
                onClick = {},
                modifier = Modifier.padding(4.dp),
                border = BorderStroke(
                    width = 1.dp,
                    color = MaterialTheme.colors.secondaryVariant.copy(alpha = 0.5f)
                ),
                shape = MaterialTheme.shapes.medium,
                colors = ChipDefaults.outlinedChipColors(
                    backgroundColor = MaterialTheme.colors.background.copy(alpha = 0.3f),
                    contentColor = MaterialTheme.colors.primary
                ),
            ) {
                Text(
                    text = it.toString(),
                    color = MaterialTheme.colors.onBackground,
                    overflow = TextOverflow.Visible,
                    maxLines = 1,
                    style = MaterialTheme.typography.caption
                )
            }
        }
        // Integer division by 60 drops any remainder before the value is formatted as minutes by
        // Kotlin's Duration.toString. 5400 becomes 90 minutes and shows as "1h 30m", 125 shows as
        // "2m", and anything below 60 shows as "0s".
        duration?.let {
            Chip(
                onClick = {},
                modifier = Modifier.padding(4.dp),
                border = BorderStroke(
                    width = 1.dp,
                    color = MaterialTheme.colors.secondaryVariant.copy(alpha = 0.5f)
                ),
                shape = MaterialTheme.shapes.medium,
                colors = ChipDefaults.outlinedChipColors(
                    backgroundColor = MaterialTheme.colors.background.copy(alpha = 0.3f),
                    contentColor = MaterialTheme.colors.primary
                ),
            ) {
                Text(
                    text = (it / 60).toDuration(DurationUnit.MINUTES).toString(),
                    color = MaterialTheme.colors.onBackground,
                    overflow = TextOverflow.Visible,
                    maxLines = 1,
                    style = MaterialTheme.typography.caption
                )
            }
        }
        theme?.let {
            Chip(
                onClick = {},
                modifier = Modifier.padding(4.dp),
                border = BorderStroke(
                    width = 1.dp,
                    color = MaterialTheme.colors.secondaryVariant.copy(alpha = 0.5f)
                ),
                shape = MaterialTheme.shapes.medium,
                colors = ChipDefaults.outlinedChipColors(
                    backgroundColor = MaterialTheme.colors.background.copy(alpha = 0.3f),
                    contentColor = MaterialTheme.colors.primary
                ),

                ) {
                Text(
                    text = it,
                    color = MaterialTheme.colors.onBackground,
                    overflow = TextOverflow.Visible,
                    maxLines = 1,
                    style = MaterialTheme.typography.caption
                )
            }
        }
        // The value "0" hides the chip entirely. Any other value gains a trailing " +", so "16"
        // shows as "16 +".
        classification?.let {
            if (it != "0") {
                Chip(
                    onClick = {},
                    modifier = Modifier.padding(4.dp),
                    border = BorderStroke(
                        width = 1.dp,
                        color = MaterialTheme.colors.secondaryVariant.copy(alpha = 0.5f)
                    ),
                    shape = MaterialTheme.shapes.medium,
                    colors = ChipDefaults.outlinedChipColors(
                        backgroundColor = MaterialTheme.colors.background.copy(alpha = 0.3f),
                        contentColor = MaterialTheme.colors.primary
                    ),
                ) {
                    Text(
                        text = "$it +",
                        color = MaterialTheme.colors.onBackground,
                        overflow = TextOverflow.Visible,
                        maxLines = 1,
                        style = MaterialTheme.typography.caption
                    )
                }
            }
        }
    }
}

/**
 * The chip is painted with the watermark's backgroundColor, and its 30dp-high content is laid out
 * by watermarkChipConstraints inside the ConstraintLayout scope. The caller's modifier sets the
 * chip's width, and onClick is empty.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun WatermarkChip(
    it: DataWatermark,
    modifier: Modifier,
) {
    Chip(
        onClick = {},
        modifier = modifier,
        shape = MaterialTheme.shapes.medium,
        colors = ChipDefaults.chipColors(backgroundColor = it.backgroundColor)
    ) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .height(30.dp)
        ) {
            watermarkChipConstraints(it)
        }
    }
}

/**
 * Two left-aligned rows with 16dp side padding: the status text in the secondary color, carrying
 * the caller's testTag, then the bold h5 title. A null title still renders its row, showing an
 * empty string.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun HighlightTitleComponent(mediaStatus: String, title: String?, testTag: String) {
    Column(horizontalAlignment = Alignment.Start) {
        Row(
            modifier = Modifier
                .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 4.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = mediaStatus,
                style = MaterialTheme.typography.body1,
                color = MaterialTheme.colors.secondary,
                modifier = Modifier
                    .semantics { testTagsAsResourceId = false }
                    .testTag(tag = testTag)
            )
        }
        Row(
            modifier = Modifier
                .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 4.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = title ?: "",
                style = MaterialTheme.typography.h5.copy(fontWeight = FontWeight.Bold),
                color = MaterialTheme.colors.onBackground,
                overflow = TextOverflow.Visible,
            )
        }
    }
}

/**
 * Shows a title image in a row whose height is width / 2.5, so a 360dp width gives 144dp. Nothing
 * is drawn until the image has been fetched once and measured. The same request is then handed to
 * AsyncImage, which can serve it from the caches enabled here.
 */
@Composable
fun HighlightImageTitleComponent(titleImagePath: String?) {
    Row(
        modifier = Modifier
            .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 4.dp)
            .aspectRatio(2.5f, false),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val imageRequest: ImageRequest = ImageRequest.Builder(LocalContext.current)
            .diskCachePolicy(CachePolicy.ENABLED)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .networkCachePolicy(CachePolicy.ENABLED)
            .data(titleImagePath)
            .crossfade(1000)
            .build()
        // Not reset when titleImagePath changes, so the previous image's ratio stays in use until
        // the new effect writes its own.
        var ratio = remember { mutableStateOf<Float?>(null) }
        val context = LocalContext.current
        // Width-to-height ratio of the loaded image decides how the title image is laid out
        LaunchedEffect(key1 = titleImagePath) {
            // Runs once per titleImagePath; a path change cancels the running load and starts a
            // new one. execute suspends until the request finishes. On failure drawable is null
            // and both sizes become 0, so 0f / 0f gives NaN. Since NaN < 2.5f is false, the else
            // branch is taken.
            val drawable = context.imageLoader.execute(imageRequest).drawable
            val imageWidth = (drawable?.intrinsicWidth ?: 0).toFloat()
            val imageHeight = (drawable?.intrinsicHeight ?: 0).toFloat()
            val rate = imageWidth / imageHeight
            ratio.value = rate
        }
        ratio.value?.let {
            // Compared against the row's own 2.5 ratio. An image narrower than the row, such as
            // 400x200 (2.0), fills 70% of the width. A wider one, such as 1000x200 (5.0), is sized
            // by the row's full height.
            if (it < 2.5f) {
                AsyncImage(
                    model = imageRequest,
                    contentDescription = " content image",
                    modifier = Modifier
                        .fillMaxWidth(0.7f)
                        .clip(RoundedCornerShape(0.dp))
                )
            } else {
                AsyncImage(
                    model = imageRequest,
                    contentDescription = " content image",
                    modifier = Modifier
                        .fillMaxHeight()
                        .clip(RoundedCornerShape(0.dp))
                )
            }
        }
    }
}
