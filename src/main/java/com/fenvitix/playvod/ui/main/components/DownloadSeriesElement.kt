/*
 * Shows one downloaded series as a clickable 150dp card. It reads the media metadata and series
 * title from the download's header params and passes them to DownloadCommonElement. The card's
 * content slot holds a status bar and then a bottom row, which shows either the downloaded size or
 * a forward icon.
 */
package com.fenvitix.playvod.ui.main.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.branovex.sdk.downloader.Download
import com.fenvitix.playvod.R
import com.fenvitix.playvod.utils.Utils
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playvod.datasource.utils.Utilities

import kotlinx.serialization.decodeFromString

@Composable
fun DownloadSeriesElement(download: Download, onClick: () -> Unit, showDownloadSizeProgress: Boolean = true) {
    // The media metadata is stored as JSON in the download's header params
    val metaData = download.headerParams.getString("META_DATA")?.let{Utils.json.decodeFromString<MediaDTO>(it)}
    // A missing series title becomes an empty string.
    val title = download.headerParams.getString("SERIES_TITLE") ?: ""
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(150.dp)
            .clip(MaterialTheme.shapes.small)
            .background(MaterialTheme.colors.surface)
            .clickable { onClick() }
    ) {
        Box(
        ) {
            DownloadCommonElement(
                mediaData = metaData,
                title = title,
                description = stringResource(id = R.string.SERIES_LABEL)
            ) {
                // The status bar is left out only when the download's state equals 3.
                if(download==null || download.state!=3){
                    DownloadStatusBar(download = download)
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp)
                ) {
                    if (showDownloadSizeProgress) {
                        // The downloaded size is rounded to two decimals, with "GB" appended.
                        OutlinedBottomText(text = "${Utilities.roundedToTwoDecimal(Utilities.convertToGB(download.downloadedSize))}GB")
                    } else {
                        // weight(1f) lets the icon take the row's remaining width.
                        BottomForwardIcon(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}
