/*
 * Builds the body of a download bottom sheet for one media item, in one of two states. If the
 * active connection equals ConnectivityManager.TYPE_MOBILE and the alert flag is set, it shows a
 * cellular warning with Continue and Go to settings buttons. Otherwise it shows the item's stream
 * entries as radio rows, followed by a Download button. Pressing Continue clears a local copy of
 * the flag, so the next recomposition switches to the quality list, and then notifies the caller.
 * Pressing Download passes the selected row index to Utils.streamToken and forwards any resulting
 * URL to onDownloadPressed before closing the sheet.
 */
package com.fenvitix.playvod.ui.main.components

import android.net.ConnectivityManager
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.fenvitix.playvod.R
import com.fenvitix.playvod.utils.Utils
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playvod.datasource.utils.Utilities

@Composable
fun DownloadBottomSheetLayout(
    close: () -> Unit,
    mediaModel: MediaDTO,
    onGoToSettingsPressed: () -> Unit,
    showNetworkAlert: Boolean,
    onDownloadPressed: (url: String) -> Unit,
    onNetworkAlertChanged: () -> Unit,
) {
    val context = LocalContext.current
    // This local state shadows the parameter and is keyed on it, so it resets whenever the caller
    // passes a new value. Continue can therefore hide the warning at once, without waiting for the
    // caller to change the flag.
    val showNetworkAlert = remember(showNetworkAlert) { mutableStateOf(showNetworkAlert) }
    // The connection type is read again on every recomposition and is not observed. A network
    // change only shows up here once something else triggers recomposition.
    val activeConnection = with(Utilities) { context.getGetActiveAvailableConnection() }
    // Ask for confirmation before downloading over a mobile connection
    if (activeConnection == ConnectivityManager.TYPE_MOBILE && showNetworkAlert.value) {
        Text(
            text = stringResource(id = R.string.USING_CELLULAR),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 8.dp, end = 8.dp, bottom = 16.dp),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.h5.copy(fontWeight = FontWeight.Bold)
        )

        Text(
            text = stringResource(id = R.string.CONTINUE_REQUEST),
            modifier = Modifier
                .fillMaxWidth(),
        )

        // The state object and callback are the remember keys, so the lambda keeps its identity
        // across recompositions. The local flag is cleared before the caller is notified, so the
        // view switches even if the caller ignores the notification.
        val continueClicked = remember(showNetworkAlert, onNetworkAlertChanged) {
            {
                showNetworkAlert.value = false
                onNetworkAlertChanged.invoke()
            }
        }

        Button(
            onClick = continueClicked,
            modifier = Modifier
                .fillMaxWidth()
        ) {
            Text(
                text = stringResource(id = R.string.CONTINUE),
                softWrap = false,
            )
        }

        // The caller's settings action runs first and the sheet closes second, so both happen on a
        // single tap.
        val goToSettingsClicked = remember(onGoToSettingsPressed, close) {
            {
                onGoToSettingsPressed.invoke()
                close.invoke()
            }
        }

        OutlinedButton(
            onClick = goToSettingsClicked,
            modifier = Modifier
                .fillMaxWidth(),
            border = BorderStroke(1.dp, MaterialTheme.colors.primary),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
                contentColor = MaterialTheme.colors.primary,
            ),
            content = {
                Text(
                    text = stringResource(id = R.string.GO_TO_SETTINGS),
                    softWrap = false,
                )
            }
        )
    } else {
        Text(
            text = stringResource(id = R.string.VIDEO_QUALITY),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 8.dp, end = 8.dp, bottom = 16.dp),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.h5.copy(fontWeight = FontWeight.Bold)
        )

        val modifier = Modifier.fillMaxWidth()
        // The selection is remembered without a key and starts at 0, the first entry. It survives
        // recompositions while the list is shown, but restarts at 0 whenever this branch re-enters
        // composition.
        val selectedIndex = remember { mutableStateOf(0) }

        // The streamDrm map is used when it is non-null, and stream is the fallback. If deliveries
        // is null, the result is null and the list below renders no rows.
        val streamDrmList = mediaModel.deliveries?.let {
            if (it.streamDrm != null) it.streamDrm
            else mediaModel.deliveries?.stream
        }

        Column(modifier = modifier) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth(),
                content = {
                    streamDrmList?.entries?.toList()?.let { list ->
                        val totalItemsCount = list?.size ?: 0
                        // Entries are turned into a list so each row's position is the index later
                        // passed to Utils.streamToken; the order is the map's iteration order. The
                        // whole row is selectable, so tapping the second of three rows sets the
                        // index to 1. The RadioButton's own onClick is deliberately empty, so only
                        // the row handles taps.
                        items(
                            count = totalItemsCount,
                            itemContent = { index ->
                                val itemData = list[index]
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .selectable(
                                            selected = selectedIndex.value == index,
                                            onClick = { selectedIndex.value = index },
                                        ),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceAround,
                                    content = {
                                        Text(itemData.key)
                                        Spacer(modifier = Modifier.weight(1f))
                                        RadioButton(
                                            selected = selectedIndex.value == index,
                                            onClick = { },
                                        )
                                    }
                                )

                                if (index < (list?.size ?: 0) - 1) {
                                    // Dividers appear only between rows. With 3 rows, they follow
                                    // indexes 0 and 1 but not the last row, 2.
                                    Divider()
                                }
                            },
                        )
                    }
                }
            )

            // If streamToken yields null or a null URL, onDownloadPressed is skipped, but the
            // sheet still closes. The download request is always issued before close.
            Button(
                onClick = {
                    val selectedStream = Utils.streamToken(mediaModel, selectedIndex.value)
                    selectedStream?.url?.let(onDownloadPressed)
                    close.invoke()
                },
                modifier = Modifier
                    .fillMaxWidth(),
                content = {
                    Text(
                        text = stringResource(id = R.string.DOWNLOAD_ASSET),
                        softWrap = false,
                    )
                }
            )
        }
    }
}
