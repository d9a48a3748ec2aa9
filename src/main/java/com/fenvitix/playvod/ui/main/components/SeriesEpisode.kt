/*
 * Draws one series episode as a card with its title and episode number, plus play and download
 * controls for logged-in users. Tapping the card opens a section with remaining time, a
 * description that can be cut short and movie details. The caller supplies all data and callbacks,
 * and the card keeps only its own expand and collapse state. DownloadIcon reads the download entry
 * for a media id from DownloadManager each time it composes. From that entry it shows a spinner, a
 * progress ring with a cancel button, nothing, or a download button.
 */
package com.fenvitix.playvod.ui.main.components

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.ExpandLess
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.R
import com.synelin.playermanager.managers.DownloadManager

/**
 * Stateless apart from UI toggles, so every value and callback comes in as a parameter and nothing
 * is written back except through the callbacks.
 */
@Composable
fun seriesEpisodeComponent(
    title: String?,
    mediaPosition: Int?,
    onPlayClick: () -> Unit,
    onDownloadClick: () -> Unit,
    mediaId: Int?,
    triggerDownloadCancel: () -> Unit,
    description: String?,
    theme: String?,
    year: Int?,
    duration: Int?,
    age: String?,
    hasDrm: Boolean,
    timeRemainingText: String?,
    isLogged: Boolean,
    licenceLabel: String,
    ) {

    // Expansion lives only in this composition, so it resets to collapsed whenever the card leaves
    // composition.
    var expanded by remember { mutableStateOf(false) }

    Box(
        modifier = Modifier.padding(8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // A tap anywhere on the card toggles expansion. The play and download icons have their own
        // click handlers, which take their taps instead.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded = !expanded }
                .clip(MaterialTheme.shapes.medium),
            color = MaterialTheme.colors.surface
        ) {
            Column {
                Row(
                    Modifier.padding(8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Title and episode label take 70% of the row width, leaving the rest for the
                    // controls pushed to the right by the spacer.
                    Column(
                        modifier = Modifier.fillMaxWidth(0.7f).padding(4.dp)
                    ) {
                        Text(
                            text = title ?: "",
                            overflow = TextOverflow.Visible,
                            maxLines = 2,
                            style = MaterialTheme.typography.body2
                        )
                        // The position is turned to text before formatting, so a null position is
                        // formatted as the text of null, not left out.
                        Text(
                            text = stringResource(R.string.EPISODE, mediaPosition.toString()) ,
                            color = Color.LightGray,
                            fontStyle = FontStyle.Italic,
                            overflow = TextOverflow.Visible,
                            maxLines = 1,
                            style = MaterialTheme.typography.body2
                        )
                    }
                    Spacer(Modifier.weight(1f))
                    // Logged-out users see only the text, with no play or download controls.
                    if(isLogged) {
                        Row (horizontalArrangement =  Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically)
                        {
                            Icon(
                                imageVector = Icons.Filled.PlayArrow,
                                contentDescription = stringResource(id = R.string.PLAY),
                                modifier = Modifier
                                    .clickable{
                                        onPlayClick()
                                    }
                                    .padding(start = 0.dp, top = 8.dp, end = 8.dp, bottom = 8.dp)
                                    .size(35.dp)
                            )
                            // Download is offered only when hasDrm is true and the licence label,
                            // compared case-insensitively, is not the one excluded here.
                            if(hasDrm){
                                if (licenceLabel.lowercase() != "starzplay") {
                                    DownloadIcon(
                                        onDownloadClick = onDownloadClick,
                                        mediaId = mediaId.toString(),
                                        onDownloadCancel = triggerDownloadCancel
                                    )
                                }
                            }
                        }
                    }
                }
                if (expanded) {
                    // The remaining-time box appears only when the caller gives a text for it.
                    if (timeRemainingText != null) {
                        DescriptionText(
                            modifier = Modifier.fillMaxWidth().weight(1f)
                                .border(1.dp, MaterialTheme.colors.primaryVariant , MaterialTheme.shapes.small),
                            timeRemainingText
                        )
                    }
                    // These flags are remembered inside the expanded branch, so collapsing the
                    // card drops them and the next expansion starts with the description cut short
                    // again.
                    var showFullDescription by remember { mutableStateOf(false) }
                    var showMoreButton by remember { mutableStateOf(false) }
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        // The description shows at most 3 lines until fully opened. A layout that
                        // overflows turns on the toggle icon.
                        Text(
                            text = description ?: "",
                            modifier = Modifier.fillMaxWidth(0.9f)
                                .padding(start = 8.dp, top = 8.dp, end =0.dp, bottom = 0.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = if (showFullDescription) Int.MAX_VALUE else 3,
                            onTextLayout = { if (it.hasVisualOverflow) showMoreButton = true },
                            style = MaterialTheme.typography.body1
                        )
                        // showMoreButton is only ever set to true. It stays on after the full text
                        // stops overflowing, so the collapse icon remains available.
                        if(showMoreButton)
                            Icon(
                                imageVector = if (showFullDescription) Icons.Outlined.ExpandLess else Icons.Outlined.ExpandMore,
                                contentDescription = "Expand",
                                modifier = Modifier
                                    .clickable { showFullDescription = !showFullDescription }
                                    .padding(start = 2.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                                    .size(20.dp)
                            )
                    }
                    MovieDetailsComponent(year, duration, theme, age)
                }
            }
        }
    }
}



/**
 * Keeps the state code and progress fraction in remembered state keyed on mediaId. They are
 * refreshed from DownloadManager only while updateAvailable is not empty, and otherwise keep their
 * last values.
 */
@Composable
fun DownloadIcon(
    onDownloadClick: () -> Unit,
    mediaId: String,
    onDownloadCancel: () -> Unit = {}
) {
    // Raw download state code as reported by the downloader
    val currentDownloadState = remember(mediaId) {
        mutableStateOf(4)
    }
    // Keyed on mediaId, so progress restarts at 0 when the icon is reused for another media. The
    // state code is keyed the same way and restarts at 4.
    val currentProgression = remember (mediaId){
        mutableStateOf(0f)
    }
    // Without pending updates the icon keeps showing the state from its last refresh.
    if (DownloadManager.downloadListViewModel.updateAvailable.isNotEmpty()) {
        val currentMediaState = DownloadManager.getDownloadById(mediaId)
        // An id with no download entry falls back to state 4, which shows the download button.
        currentDownloadState.value = currentMediaState?.state ?: 4
        // Progress is downloaded size over estimated size: 50 of 200 gives 0.25. With no entry it
        // is 0 over 1, so 0.
        currentProgression.value = ((currentMediaState?.downloadedSize?:0).toFloat()/ (currentMediaState?.estimatedSize?:1))
    }

    Box(modifier = Modifier.size(35.dp), contentAlignment = Alignment.Center) {
        when (currentDownloadState.value) {
            1 -> {
                // State 1 with zero progress shows only an indefinite spinner, so cancel is
                // offered only once some progress is reported.
                if(currentProgression.value == 0f)
                    CircularProgressIndicator(modifier = Modifier
                        .size(25.dp))
                else {
                    // The cancel icon and the progress ring are drawn in the same centred box, so
                    // the 18dp cross sits inside the 25dp ring.
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "cancel",
                        modifier = Modifier
                            .size(18.dp)
                            .clickable { onDownloadCancel() }
                    )
                    CircularProgressIndicator(
                        progress = currentProgression.value,
                        modifier = Modifier
                            .size(25.dp),
                        backgroundColor = MaterialTheme.colors.primaryVariant
                    )
                }
            }
            // State 3 leaves the 35dp box empty, keeping the row layout without any control.
            3 -> {}
            else -> {
                // Every state code other than 1 and 3, including the fallback 4, shows the
                // download button.
                Icon(
                    imageVector = Icons.Filled.Download,
                    contentDescription = "Download",
                    modifier = Modifier.clickable { onDownloadClick() }
                        .size(35.dp)
                )
            }
        }
    }
}
