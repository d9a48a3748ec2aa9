/*
 * Renders a lazy list of downloaded items and starts playback of one when it is tapped. With no
 * series selected, or if the selected series has no episodes, it shows standalone downloads
 * followed by one row per series. Otherwise it shows that series' episodes. Tapping a playable
 * item first passes its deliveries, with a DRM end date pushed 48 hours ahead, to the caller's
 * callback, and then starts playback.
 */
package unnamed

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.dp
import com.branovex.sdk.downloader.Download
import com.fenvitix.playvod.tracker.SnowPlowTracker
import com.fenvitix.playvod.ui.main.components.DownloadElement
import com.fenvitix.playvod.ui.main.components.DownloadSeriesElement
import com.synelin.playermanager.managers.DownloadManager
import com.synelin.playvod.datasource.models.user.DeliveryList
import com.synelin.playvod.datasource.utils.Utilities
import java.util.Date

@Composable
fun DownloadsList(
    selectedSeriesId: String?,
    mapOfSeries: Map<String?, List<Download>>,
    otherElements: Set<Download>,
    checkedList: SnapshotStateList<String>,
    editState: MutableState<Boolean>,
    context: Context,
    serviceId: Long?,
    downloadDeliveryList: List<DeliveryList.Delivery>?,
    navigateToSeriesList: (String) -> Unit,
    setLicenseExpirationTo48h: (List<DeliveryList.Delivery>?) -> Unit
) {
    // The key is constant, so the screen view is logged when the composable enters composition,
    // not again when selectedSeriesId changes on recomposition.
    LaunchedEffect("tracking") {
        if(selectedSeriesId == null) {
            SnowPlowTracker.trackScreenView(SnowPlowTracker.ScreenName.Download)
        } else {
            SnowPlowTracker.trackScreenView(SnowPlowTracker.ScreenName.DownloadSerie)
        }
    }
    LazyColumn(
        verticalArrangement = Arrangement.spacedBy(10.dp) //spacing between rows
    ) {
        // An unknown or empty selected series falls back to the top-level list instead of showing
        // an empty screen.
        if (selectedSeriesId == null || mapOfSeries[selectedSeriesId].isNullOrEmpty()) {
            items(otherElements.toList()) { download ->
                val matchingDeliveries = downloadDeliveryList?.filter { it.contentId.toString() == download.id }
                // A download with no delivery whose contentId, as a string, equals its id is not
                // shown at all, so it cannot be played from here.
                if (!matchingDeliveries.isNullOrEmpty()) {
                    DownloadElement(
                        download = download,
                        checkedList = checkedList,
                        editState = editState,
                        onClick = { clickOnDownloadPlay(download, matchingDeliveries, setLicenseExpirationTo48h, context)},
                        serviceId = serviceId,
                        downloadDelivery = matchingDeliveries
                    )
                }
            }
            // Each series key gets one row, built from its first episode. Tapping it navigates
            // with the key, or with an empty string if the key is null.
            items(mapOfSeries.keys.toList()) { key ->
                mapOfSeries[key]?.let { listOfEpisodes ->
                    listOfEpisodes.firstOrNull()?.headerParams?.getString("SERIES_TITLE")

                    var download = listOfEpisodes[0]
                    DownloadSeriesElement(
                        download = download,
                        onClick = { navigateToSeriesList(key.orEmpty()) },
                        showDownloadSizeProgress = false,
                    )
                }
            }
        } else {
            // This branch is only reached when the selected series' list is non-null and
            // non-empty, so the non-null assertion holds here.
            items(mapOfSeries[selectedSeriesId]!!) { download ->
                val matchingDeliveries = downloadDeliveryList?.filter { it.contentId.toString() == download.id }
                if (!matchingDeliveries.isNullOrEmpty()) {
                    DownloadElement(
                        download = download,
                        checkedList = checkedList,
                        editState = editState,
                        onClick = { clickOnDownloadPlay(download, matchingDeliveries, setLicenseExpirationTo48h, context)},
                        serviceId = serviceId,
                        downloadDelivery = matchingDeliveries
                    )
                }
            }
        }
    }
}

fun clickOnDownloadPlay(
    download: Download,
    downloadDelivery: List<DeliveryList.Delivery>?,
    setLicenseExpirationTo48h: (List<DeliveryList.Delivery>?) -> Unit,
    context: Context
) {
    // If checkState returns false, the tap does nothing: no expiry update and no playback.
    if (DownloadManager.checkState(download)) {
        setLicenseExpirationTo48h(
            downloadDelivery?.map {
                // 172800000 ms is 48 × 3600000, so a tap at 10:00 gives an end date of 10:00 two
                // days later. The current time is read again for each delivery.
                val updatedExpirationPlayback = Utilities.dateToFormatString(
                    Date(System.currentTimeMillis() + 172800000),
                    "yyyy-MM-dd HH:mm:ss"
                )
                // Every field is kept except endDrmDate.
                DeliveryList.Delivery(
                    orderId = it.orderId,
                    contentId = it.contentId,
                    tokenDrm = it.tokenDrm,
                    purchaseDate = it.purchaseDate,
                    endDrmDate = updatedExpirationPlayback,
                    startDrmDate = it.startDrmDate
                )
            }
        )
        // Playback starts only after the callback has received the extended deliveries.
        DownloadManager.startPlaybackFor(download, context)
    }
}
