/*
 * Renders one downloaded item as a clickable card. It takes the title and media details from JSON
 * stored under META_DATA in the download's header params, and keeps only the deliveries returned
 * by getDeliveriesNotExpired. Clicking the card always sends a tracking event when media was
 * decoded, but opens the item only if an active delivery exists. While editState is true, the
 * content slides right to reveal a checkbox. The checkbox adds or removes the download id in the
 * caller's shared list.
 */
package com.fenvitix.playvod.ui.main.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.branovex.sdk.downloader.Download
import com.fenvitix.playvod.R
import com.fenvitix.playvod.tracker.SnowPlowTracker
import com.fenvitix.playvod.utils.Utils
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playvod.datasource.models.user.DeliveryList
import com.synelin.playvod.datasource.utils.Utilities

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@Composable
fun DownloadElement(
    download: Download?,
    checkedList: MutableList<String>?,
    editState: MutableState<Boolean> = mutableStateOf(false),
    onClick: () -> Unit,
    showDownloadSizeProgress: Boolean = true,
    serviceId: Long?,
    downloadDelivery: List<DeliveryList.Delivery>?,
) {
    // This is local per-item state and is never read from checkedList, so the box starts unchecked
    // even if the id is already in that list.
    val checkedState = remember { mutableStateOf(false) }
    // The value animates between 0 and 50 dp whenever editState flips. It shifts the content
    // sideways, uncovering the checkbox that sits under it in the same Box.
    val offset: Dp by animateDpAsState(
        if (editState.value) 50.dp else 0.dp
    )

    // This is rebuilt and the header JSON decoded again on every recomposition. Unknown keys are
    // ignored, so extra fields in META_DATA don't stop decoding.
    val json = Json {
        ignoreUnknownKeys = true
        prettyPrint = false
        isLenient = true
        explicitNulls = false
        encodeDefaults = false
    }
    // If download, its headerParams or the META_DATA entry is missing, these stay null and "".
    var mediaData:MediaDTO? = null
    var title = ""
    download?.headerParams?.let {
         it.getString("META_DATA")?.let { mdStr ->
            mediaData = json.decodeFromString<MediaDTO>(mdStr)
             mediaData?.title?.let {
                 title = it
             }
        }
    }
    // This is null when no delivery list is passed. Only whether its first element exists, and the
    // date taken from it, are used below.
    val activeDelivery = downloadDelivery?.let { Utilities.getDeliveriesNotExpired(it) }

    Row(modifier = Modifier
        .fillMaxWidth()
        .height(150.dp)
        .clip(shape = MaterialTheme.shapes.small)
        .background(MaterialTheme.colors.surface)
        .clickable(onClick = {
            mediaData?.let {
                // Categories are passed as their toString(), so a null list is sent as the text
                // "null". This runs before, and regardless of, the delivery check below.
                SnowPlowTracker.trackContentConsumption(
                    it,
                    mediaData?.categories.toString(),
                    null,
                    serviceId
                )
            }
            activeDelivery?.firstOrNull()?.let {
                // If no delivery is left after filtering, the click only tracks and the caller's
                // onClick is not called.
                onClick()
            }
        })){

        Box {
            // The checkbox exists only when a list is supplied. It is drawn first, so the offset
            // content covers it until edit mode moves that content aside.
            checkedList?.let { checkList ->
                Row(
                    modifier = Modifier.fillMaxHeight(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The local state is flipped first, and its new value then decides whether the
                    // id is added to or removed from the shared list.
                    Checkbox(
                        checked = checkedState.value,
                        onCheckedChange = {
                            checkedState.value = !checkedState.value
                            if (checkedState.value) {
                                // A download without an id toggles visually but changes nothing in
                                // the list.
                                download?.id?.let {
                                    checkList.add(it)
                                }
                            } else {
                                // remove drops one matching entry. With a null id it finds
                                // nothing, because the list holds only non-null strings.
                                checkList.remove(download?.id)
                            }
                        },
                        modifier = Modifier.clip(CircleShape),
                        colors = CheckboxDefaults.colors(
                            checkedColor = MaterialTheme.colors.primary,
                            uncheckedColor = MaterialTheme.colors.primary,
                            checkmarkColor = MaterialTheme.colors.background,
                            disabledColor = MaterialTheme.colors.primary.copy(
                                alpha = ContentAlpha.disabled
                            ),
                            disabledIndeterminateColor = MaterialTheme.colors.primary.copy(
                                alpha = ContentAlpha.disabled
                            ),
                        )
                    )

                }
            }
            // The status bar in the bottom content is shown for every state except 3. That
            // includes a null download, because null?.state compares unequal to 3.
            DownloadCommonElement(
                mediaData = mediaData,
                modifierRow = Modifier.offset(x = offset),
                title = title,
                description = if (activeDelivery?.firstOrNull() != null) {
                    // This falls back to "Error" when either no date comes from the deliveries or
                    // no remaining time is computed from it.
                    Utilities.getDateFromDeliveries(
                        activeDelivery
                    )?.let {date->
                        Utils.getTimeRemainingLicense(date, LocalContext.current.applicationContext)?.let {timeRemaining->
                            stringResource(R.string.TIME_REMAINING, timeRemaining)
                        }
                    } ?: "Error"
                } else {
                    // This is shown when no delivery remains, for example when every delivery has
                    // expired or none was passed.
                    stringResource(id = R.string.PURCHASE_AGAIN)
                },
                BottomContent = {
                    if (download?.state != 3) DownloadStatusBar(download)
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp)) {
                        // A missing download or size counts as 0L bytes. It is converted to GB and
                        // rounded before the "GB" suffix is added.
                        if (showDownloadSizeProgress) {
                            OutlinedBottomText(text = "${Utilities.roundedToTwoDecimal(
                                Utilities.convertToGB(download?.downloadedSize?:0L)
                            )}GB")
                        } else {
                            // With weight(1f), the icon takes all the row's width left after
                            // padding.
                            BottomForwardIcon(modifier = Modifier.weight(1f))
                        }
                    } }
            )
        }
    }
}
