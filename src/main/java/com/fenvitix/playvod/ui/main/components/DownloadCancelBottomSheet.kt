/*
 * Emits the body of a bottom sheet that confirms deleting one media item's download: a heading, a
 * confirmation message and a full-width button. The three elements are emitted without their own
 * container, so the calling layout decides how they are stacked. Pressing the button asks
 * DownloadManager to delete the download by the item's content id and then calls close, leaving
 * dismissal to the caller.
 */
package com.fenvitix.playvod.ui.main.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.R
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playermanager.managers.DownloadManager

@Composable
fun DownloadCancelBottomSheet(
    mediaModel: MediaDTO,
    close: () -> Unit
) {
    // Falls back to the CANCEL_DOWNLOAD string when the media has no title. Long titles are cut to
    // two lines with an ellipsis.
    Text(
        text = mediaModel.title ?: stringResource(R.string.CANCEL_DOWNLOAD),
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 16.dp, start = 16.dp, end = 8.dp),
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = MaterialTheme.typography.h5.copy(fontWeight = FontWeight.Bold)
    )

    Text(
        text = stringResource(R.string.USER_DELETE_CONFIRM),
        modifier = Modifier.fillMaxWidth()
    )

    // The deletion request is issued before close runs, so it starts even if closing removes this
    // composable.
    Button(
        onClick = { DownloadManager.deleteDownloadAction(mediaModel.contentId.toString()); close() },
        modifier = Modifier.fillMaxWidth()
    ) {
    }

}
