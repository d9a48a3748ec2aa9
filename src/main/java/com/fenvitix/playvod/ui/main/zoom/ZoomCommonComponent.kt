/*
 * Builds the detail view for one zoomed media item, taken from widget.mediaData. The view is a
 * poster header with a close button, then a play/download block, then year/duration/theme/age
 * details, cast and crew, and audio and subtitle languages. When the media has children (seasons),
 * the state list `series` holds the episodes of one season. A keyed LaunchedEffect fills it for
 * the first season, and the season picker fills it for the season the user taps. The episode list
 * and the series play/download block both read `series` and show spinners while it is empty.
 * ZoomHighlightCommon draws the poster header and its info box for both the highlight and cover
 * paths.
 */
package com.fenvitix.playvod.ui.main.zoom

import android.util.Log
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.R
import com.fenvitix.playvod.tracker.SnowPlowTracker
import com.fenvitix.playvod.ui.home.HomeViewModel
import com.fenvitix.playvod.ui.main.components.HighlightImageTitleComponent
import com.fenvitix.playvod.ui.main.components.HighlightPosterComponent
import com.fenvitix.playvod.ui.main.components.HighlightTitleComponent
import com.fenvitix.playvod.ui.main.components.MediaLanguageAndSubtitleComponent
import com.fenvitix.playvod.ui.main.components.MoreDetailsComponent
import com.fenvitix.playvod.ui.main.components.MovieDetailsComponent
import com.fenvitix.playvod.ui.main.components.WatermarkChip
import com.fenvitix.playvod.ui.main.components.seriesEpisodeComponent
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.fenvitix.playvod.utils.Utils
import com.fenvitix.playvod.utils.watermark
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.datasource.datamodels.dto.findClosestCoverRatio
import com.synelin.playvod.datasource.utils.Utilities
import com.synelin.playvod.logger.logs.DebugEvents
import java.util.Locale

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ZoomCommonComponent(
    widget: Widget.Zoom,
    homeViewModel: HomeViewModel,
    onPlayClick: (MediaDTO) -> Unit,
    onDownloadClick: (MediaDTO, Int?) -> Unit,
    triggerBottomSheet: (@Composable (() -> Unit) -> Unit, Boolean) -> Unit,
    triggerDialog: (@Composable () -> Unit) -> Unit,
    triggerScreenEvent: () -> Unit

) {

    val context = LocalContext.current
    val seriesPaginetedList = homeViewModel.seriesPaginetedList
    val seriesPaginetedListParam = seriesPaginetedList?.second

    // Read once per composition. A change to widget.mediaData recomposes the view and re-keys the
    // remembered season index below.
    val mediaWidget = widget.mediaData.value
    // Index into mediaWidget.children. It is remembered per contentId, so it survives
    // recompositions and starts at the first season for each media.
    val selectedSeason = remember(mediaWidget?.contentId) {
        mutableStateOf(0)
    }
    // This remember has no key, so the initial count is computed only on first composition. Later
    // values come from the effect and the season picker below.
    val episodeListSize = remember {
        mutableStateOf(mediaWidget?.children?.getOrNull(selectedSeason.value)?.children?.size)
    }
    // Shared episode list for the chosen season. Because it is a snapshot state list, clearing or
    // filling it recomposes the episode rows, the count label and the series play/download block.
    val series = remember {
        mutableStateListOf<MediaDTO>()
    }

    // Falls back to the device locale. For example, with no view-model values on a device set to
    // en-US, languageCode is "en" and countryCode is "US".
    val languageCode = homeViewModel.languageCode ?: Locale.getDefault().language
    val countryCode = homeViewModel.countryCode ?: Locale.getDefault().country

    Box{
        // Picks the highlight cover whose ratio is closest to Utils.imageRatio and requests it
        // resized to 1200.
        val highlightImage = mediaWidget?.assets?.highlight?.findClosestCoverRatio(Utils.imageRatio)?.urlResized(1200)
        val highlightImageTitle = Utils.highlightUrlLocalization(mediaWidget?.assets?.titleHighlight, languageCode,countryCode)

        // The highlight path needs both a highlight image and a localized title image. If either
        // is null, the else branch uses the plain cover instead.
        if (highlightImage != null && highlightImageTitle != null) {
            // Composed inside the same Box before the HighlightPosterComponent below, so that
            // poster is stacked over this header.
            ZoomHighlightCommon(highlightImage, widget, homeViewModel, highlightImageTitle)

            Log.d("HighlightPosterComponent", "HighlightPosterComponent: $highlightImage")

            // The remote debug event is sent only when remoteLogging is on. The local Log.d above
            // is written on every composition.
            if (homeViewModel.remoteLogging){
                DebugEvents.sendDebugEvent("HighlightPosterComponent content ${widget.mediaData.value?.id} Highlight url: $highlightImage")
            }

            HighlightPosterComponent(
                onCoverBottomInfoBox = {
                    val mediaStatusText = widget.mediaData.value?.let {
                        homeViewModel.getMediaStatusText(it, homeViewModel.isAlreadyBought(it))
                    } ?: ""
                    Column {

                        HighlightImageTitleComponent(highlightImageTitle.url)

                        Row(modifier = Modifier
                            .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 4.dp)
                            .fillMaxWidth()) {
                            widget.mediaData.value?.watermark()?.let {
                                WatermarkChip(it = it, modifier = Modifier.width(100.dp))
                            }
                        }

                        Row(modifier = Modifier
                            .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp)
                            .fillMaxWidth()) {
                            // testTagsAsResourceId exposes the "included-text" tag as a resource
                            // id, so UI tests can find this status line.
                            Text(
                                text = mediaStatusText,
                                modifier = Modifier
                                    .semantics { testTagsAsResourceId = true }
                                    .testTag("included-text"),
                                color = MaterialTheme.colors.secondary,
                                style = MaterialTheme.typography.body1
                            )
                        }
                    }
                },
                posterPath = highlightImage,
                blurred = false
            )
        }else{
            // Prefers a cover localized for the language and country. Otherwise it takes the cover
            // closest to Utils.imageRatio. No title image is passed here, so ZoomHighlightCommon
            // renders this poster blurred.
            val coverImage = Utils.highlightUrlLocalization(mediaWidget?.assets?.cover,languageCode,countryCode) ?: mediaWidget?.assets?.cover?.findClosestCoverRatio(Utils.imageRatio)
            ZoomHighlightCommon(coverImage?.urlResized(1200), widget, homeViewModel)
        }

        // Closing navigates up and reports a "closed" interaction for the current contentId.
        IconButton(onClick = {homeViewModel.navigateUp()
        DebugEvents.sendInteractionEvent(widget.mediaData.value?.contentId.toString(),"closed")
        }) {
            Icon(
                imageVector = Icons.Default.Clear,
                contentDescription = null,
                tint = Color.White
            )
        }
    }

    // The play/download block is chosen by the type string. The episode list further down is
    // chosen by whether children exist.
    if (widget.mediaData.value?.type == "Series") {


        // The first loaded episode is the play/download target for the series. It is null while
        // the season is loading, which shows the spinner branch.
        var seriesData = series.getOrNull(0)
        if (seriesData != null) {
            // The label is formatted with the selected season's mediaPosition; for example, season
            // position 2 fills PLAY_SERIES with "2".
            val playLabel = stringResource(
                R.string.PLAY_SERIES,
               mediaWidget?.children?.get(selectedSeason.value)?.mediaPosition.toString()
            )

            val downloadLabel = stringResource(
                R.string.DOWNLOAD_SERIES,
                mediaWidget?.children?.get(selectedSeason.value)?.mediaPosition.toString()
            )

            // The season id goes with the play/download block so downloads can be tied to the
            // selected season.
            val seasonContentID = mediaWidget?.children?.get(selectedSeason.value)?.contentId
            CommonSeriesAndMovie(
                media=seriesData,
                playText = playLabel,
                downloadText = downloadLabel,
                onPlayClick = onPlayClick,
                onDownloadClick = onDownloadClick,
                triggerBottomSheet = triggerBottomSheet,
                homeViewModel = homeViewModel,
                triggerDialog = triggerDialog,
                triggerScreenEvent = triggerScreenEvent,
                seasonId =  seasonContentID
                )
            }
            else {
                Spacer(modifier = Modifier.height(30.dp))

                Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator()
                }
            }
        }
    else {
        // For non-series media, the item itself is the play/download target, with default labels
        // and no season id.
        mediaWidget?.let {
            CommonSeriesAndMovie(
                media = it,
                onPlayClick = onPlayClick,
                onDownloadClick = onDownloadClick,
                triggerBottomSheet = triggerBottomSheet,
                homeViewModel = homeViewModel,
                triggerDialog = triggerDialog,
                triggerScreenEvent = triggerScreenEvent
                )
            }
        }





    // Only media with children gets the season header and episode list. Everything else takes the
    // movie tracking branch.
    if (mediaWidget?.children != null) {
        // Reload the episodes of the first season whenever the displayed media changes
        LaunchedEffect(mediaWidget?.contentId) {
            series.clear()
            mediaWidget.children?.let { media ->
                val firstSeason = media.firstOrNull()
                firstSeason?.contentId?.let { seasonId ->
                    homeViewModel.getContentsOfASeason(seasonId, series)
                }
            }

            // Records whatever the list holds once getContentsOfASeason has returned.
            episodeListSize.value = series.size

            // A SeriesDetail screen view is tracked once per contentId, after the first season
            // load has been requested.
            SnowPlowTracker.trackScreenView(SnowPlowTracker.ScreenName.SeriesDetail)

        }



        Column(modifier = Modifier.padding(4.dp)) {


            Row(
                Modifier.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The count comes from the loaded list, so it reads zero until episodes arrive.
                Text(text = stringResource(R.string.EPISODES,series.size))

                OutlinedButton(
                    onClick = {
                        triggerBottomSheet({ hideBottomSheet ->
                            Column {
                                // Each season becomes one row in the bottom sheet, and its
                                // position in children is used as the selected index.
                                mediaWidget.children?.forEachIndexed { index, season ->
                                    Text(
                                        text = stringResource(R.string.SEASON, season.mediaPosition.toString()),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clickable {
                                                // The index is set first so labels and download
                                                // season ids switch to the tapped season. The list
                                                // is then cleared so the spinner shows while the new
                                                // season loads, and the sheet is closed last.
                                                selectedSeason.value = index
                                                series.clear()
                                                season.contentId?.let { seasonId ->
                                                    homeViewModel.getContentsOfASeason(seasonId, series)
                                                }
                                                episodeListSize.value = series.size
                                                hideBottomSheet()
                                            }
                                            .padding(16.dp)
                                    )
                                }
                            }
                        },false)
                    },
                    modifier = Modifier.padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),

                    border = BorderStroke(
                        width = 1.dp,
                        color = MaterialTheme.colors.secondaryVariant.copy(alpha = 0.5f)
                    ),

                    shape = MaterialTheme.shapes.large,
                    colors = ButtonDefaults.outlinedButtonColors(
                        backgroundColor = Color.Transparent,
                        contentColor = MaterialTheme.colors.primary
                    )
                ) {
                    // Uses getOrNull, so an index outside children gives the text "null" instead
                    // of throwing.
                    Text(
                        text = stringResource(
                            R.string.SEASON, mediaWidget?.children?.getOrNull(selectedSeason.value)?.mediaPosition.toString()
                        ),
                        overflow = TextOverflow.Visible,
                        softWrap = false,
                        maxLines = 1,
                        style = MaterialTheme.typography.body2
                    )

                }
            }
        }




        Column(modifier = Modifier.padding(8.dp)) {

            // The spinner takes the place of the rows until the list has at least one episode.
            if (series.size != 0) {
                series.forEachIndexed { index, episode ->
                    seriesEpisodeComponent(
                        title = episode.title,
                        mediaPosition = episode.mediaPosition,
                        onPlayClick = { onPlayClick(episode) },
                        onDownloadClick = {
                            var seasonID = mediaWidget?.children?.get(selectedSeason.value)?.contentId
                            onDownloadClick(episode, seasonID)
                                          },
                        mediaId = episode.contentId,

                        triggerDownloadCancel = { triggerBottomSheet({ _ ->
                                Column(modifier = Modifier.padding(16.dp)) {
                                    Text(text = episode.title.orEmpty(), style = MaterialTheme.typography.h6)
                                    episode.description?.let {
                                        Text(text = it, style = MaterialTheme.typography.body2)
                                    }
                                }
                            }, false)
                            },
                        description = episode.description,
                        theme = episode.theme,
                        year = episode.year,
                        duration = episode.duration,
                        age = episode.classification?.firstOrNull()?.age?.toString(),
                        hasDrm = with(Utils) { episode.hasDrm() },
                        licenceLabel = episode.licenceLabel,
                        timeRemainingText = Utilities.getDateFromDeliveries(homeViewModel.searchDeliveries(widget.mediaData.value!!))?.let {
                            Utils.getTimeRemainingLicense(
                                it,
                                context
                                )?.let { timeRemaining -> stringResource(R.string.TIME_REMAINING, timeRemaining) }
                                    },
                        isLogged = homeViewModel.isUserLogged()
                    )

                }
            }else{
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center) {
                    CircularProgressIndicator()
                }
            }
        }

    }
    else{
        // Tracked inside an effect, so it fires once per contentId rather than on every
        // recomposition.
        LaunchedEffect(mediaWidget?.contentId) {
            SnowPlowTracker.trackScreenView(SnowPlowTracker.ScreenName.MovieDetail)
        }
    }


    // Classification shows only the age of the first classification entry.
    MovieDetailsComponent(
        year = mediaWidget?.year,
        duration = mediaWidget?.duration,
        theme = mediaWidget?.theme,
        classification = mediaWidget?.classification?.firstOrNull()?.age?.toString()
    )

    // Builds a string such as " Ann, Bob," from the names. The trailing comma is stripped when the
    // string is passed on, but the leading space is kept.
    var actor = ""
    mediaWidget?.artist?.actor?.forEach {
        actor = "$actor ${it.name},"
    }
    var director = ""
    mediaWidget?.artist?.director?.forEach {
        director = "$director ${it.name},"
    }

    // The component is shown only when there is at least one name. A blank side is passed as null
    // so that row can be left out.
    if (actor.isNotBlank() || director.isNotBlank()) {
        MoreDetailsComponent(director.ifBlank { null }?.removeSuffix(","),
            actor.ifBlank { null }?.removeSuffix(","))
    }

    // Linked sets keep the first-seen order and drop exact repeats across all streams.
    val languagesList = LinkedHashSet<String>()
    val subtitleList = LinkedHashSet<String>()
    var audio = ""
    var subtitle = ""
    // Audio and subtitle codes are collected from both the clear and the DRM stream maps, and null
    // entries inside each list are skipped.
    mediaWidget?.deliveries?.stream?.entries?.forEach { map ->
        map.value.forEach {
            it.audio?.let { languagesList.addAll(it.filterNotNull()) }
            it.subtitle?.let { subtitleList.addAll(it.filterNotNull()) }
        }
    }

    mediaWidget?.deliveries?.streamDrm?.entries?.forEach { map ->
        map.value.forEach {
            it.audio?.let { languagesList.addAll(it.filterNotNull()) }
            it.subtitle?.let { subtitleList.addAll(it.filterNotNull()) }
        }
    }

    // Removes repeats that differ only in case. For example, "en" followed by "EN" keeps only
    // "en".
    languagesList.distinctBy { it.uppercase() }.forEach {
        // The display name comes out in the device's default locale; for example, "fr" gives
        // "French" on an English device.
        val language = Locale(it,countryCode)
        audio = "$audio ${language.displayLanguage},"
    }

    subtitleList.distinctBy { it.uppercase() }.forEach {
        val language = Locale(it,countryCode)
        subtitle = "$subtitle ${language.displayLanguage},"
    }

    // Follows the same blank-to-null and trailing-comma handling as the cast and crew row above.
    if (audio.isNotBlank() || subtitle.isNotBlank()) {
        MediaLanguageAndSubtitleComponent(audio.ifBlank { null }?.removeSuffix(","),subtitle.ifBlank { null }?.removeSuffix(","))
    }

}

/**
 * Draws a poster with an info box holding an optional title image, the watermark chip, and the
 * status and title text. The poster is blurred exactly when no title image is given. The log line
 * and the remote debug event let poster URLs be traced.
 */
@Composable
private fun ZoomHighlightCommon(
    coverImagePoster: String?,
    widget: Widget.Zoom,
    homeViewModel: HomeViewModel,
    highlightImageTitle: MediaDTO.CoverModel? = null
){

    Log.d("ZoomCommonComponent", "HighlightPosterComponent: $coverImagePoster")

    if (homeViewModel.remoteLogging){
        DebugEvents.sendDebugEvent("ZoomCommonComponent content ${widget.mediaData.value?.id} Highlight url: $coverImagePoster")
    }


    HighlightPosterComponent(
        onCoverBottomInfoBox = {
            val mediaStatusText = widget.mediaData.value?.let {
                homeViewModel.getMediaStatusText(it, homeViewModel.isAlreadyBought(it))
            } ?: ""
            Column {

                // The title image row is skipped when no title image or URL is given, which is
                // always the case on the cover path.
                highlightImageTitle?.url?.let { url -> HighlightImageTitleComponent(url) }

                Row(modifier = Modifier
                    .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 4.dp)
                    .fillMaxWidth()) {
                    widget.mediaData.value?.watermark()?.let {
                        WatermarkChip(it = it, modifier = Modifier.width(100.dp))
                    }
                }
                // Status and title share the "included-text" tag used by the highlight path's
                // status line.
                HighlightTitleComponent(
                    mediaStatusText,
                    title = widget.mediaData.value?.title,
                    testTag = "included-text"
                )

            }


        },
        posterPath = coverImagePoster,
        blurred = highlightImageTitle == null
    )

}
