/*
 * Composable building blocks for the download screens: a row with a cover image on the left and a
 * text column on the right, plus small pieces meant for its bottom slot. DownloadCommonElement
 * draws the cover, the title and a DescriptionText, then runs the caller's BottomContent lambda at
 * the foot of the column. The other functions (progress bar, bordered or plain caption text,
 * forward arrow) are the kind of content a caller can place in that slot.
 */
package com.fenvitix.playvod.ui.main.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForwardIos
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.branovex.sdk.downloader.Download
import com.fenvitix.playvod.R
import com.fenvitix.playvod.utils.Utils
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.datasource.datamodels.dto.findClosestCoverRatio

/**
 * modifierBackground is applied both to the image Box and to the text Column, and modifierAlpha
 * both to the cover and to the title, so one modifier passed in affects both sides of the row.
 */
@Composable
fun DownloadCommonElement(
    mediaData: MediaDTO?,
    title: String,
    modifierRow: Modifier = Modifier,
    modifierBackground: Modifier = Modifier,
    modifierAlpha: Modifier = Modifier,
    description: String,
    showPlayer: Boolean = true,
    BottomContent: @Composable () -> Unit
) {

    Row(modifier = modifierRow) {
        Box(
            modifier = modifierBackground,
            contentAlignment = Alignment.Center
        ) {

            val context = LocalContext.current
            // All three cache layers are enabled here, but data is only set below, after the cover
            // URL is resolved.
            val imageRequest = ImageRequest.Builder(context)
                .networkCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.ENABLED)
                .memoryCachePolicy(CachePolicy.ENABLED)

            // Each step is null-safe, so missing media, assets or cover gives a null URL, and Coil
            // then shows the fallback placeholder.
            val cover = mediaData?.assets?.cover?.findClosestCoverRatio(Utils.imageRatio)?.urlResized(600)

            AsyncImage(
                model = imageRequest.data(cover).fallback(R.drawable.placeholder_image)
                    .crossfade(1000)
                    .build(),
                contentDescription = "cover",
                modifier = modifierAlpha
            )

            // Both icons are centred in the same Box, so the play arrow, drawn second, sits on top
            // of the primary-tinted round button.
            if (showPlayer) {
                Icon(
                    painter = painterResource(R.drawable.rounded_button),
                    contentDescription = "",
                    tint = MaterialTheme.colors.primary
                )
                Icon(
                    imageVector = Icons.Rounded.PlayArrow,
                    contentDescription = "",
                    tint = MaterialTheme.colors.background
                )
            }
        }

        //Content right from image
        Box(
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = modifierBackground
                    .fillMaxHeight()
                    .padding(10.dp)
                ,
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = title,
                    modifier = modifierAlpha.padding(bottom = 5.dp)
                )

                //Description Row
                DescriptionText(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .border(
                            1.dp,
                            MaterialTheme.colors.primaryVariant,
                            MaterialTheme.shapes.small
                        ), text = description
                )
                //Bottom element that change from downloaded/download screen
                BottomContent()
            }
        }
    }
}

/**
 * Shows a progress bar only when a download is given; a null download draws nothing.
 */
@Composable
fun DownloadStatusBar(download: Download?) {
    // The fraction comes from the downloaded size over the estimated size, e.g. 250 of 1000 gives
    // 0.25.
    val progress: Float? = download?.let {
        (it.downloadedSize.toFloat() / it.estimatedSize)
    }
    progress?.let {
        LinearProgressIndicator(
            progress = it,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 2.dp),
            color = MaterialTheme.colors.secondary
        )
    }
}

/**
 * Draws an info icon beside the text, which is cut to at most two caption-style lines; the
 * caller's modifier sets the row's size and border.
 */
@Composable
fun DescriptionText(modifier: Modifier, text: String) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Filled.Info,
            contentDescription = null,
            modifier = Modifier.padding(5.dp),
            tint = MaterialTheme.colors.secondary
        )
        Text(
            text = text,
            modifier = Modifier.padding(5.dp),
            color = MaterialTheme.colors.primaryVariant,
            maxLines = 2,
            style = MaterialTheme.typography.caption
        )
    }
}

/**
 * The border comes before the padding in the chain, so the 5 dp space lies inside the rounded
 * outline.
 */
@Composable
fun OutlinedBottomText(text: String) {
    Text(
        text = text,
        modifier = Modifier
            .border(
                1.dp,
                MaterialTheme.colors.primaryVariant,
                RoundedCornerShape(3.dp)
            )
            .padding(5.dp),
        color = MaterialTheme.colors.primaryVariant,
        style = MaterialTheme.typography.caption
    )
}

/**
 * Same caption style and colour as OutlinedBottomText, without a border or padding.
 */
@Composable
fun BottomText(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(0.dp),
        color = MaterialTheme.colors.primaryVariant,
        style = MaterialTheme.typography.caption
    )
}


/**
 * Emits a Spacer and an Icon straight into the caller's layout with no wrapping container, so the
 * caller's modifier on the Spacer (for example a weight in a Row) decides how far the arrow is
 * pushed.
 */
@Composable
fun BottomForwardIcon(modifier: Modifier) {
    Spacer(modifier)
    Icon(
        imageVector = Icons.Filled.ArrowForwardIos,
        contentDescription = "",
        modifier = Modifier.height(10.dp),
        tint = MaterialTheme.colors.primary
    )
}
