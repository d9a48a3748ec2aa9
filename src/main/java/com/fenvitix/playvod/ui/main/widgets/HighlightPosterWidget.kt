/*
 * Renders the banner for one highlight widget and wires its taps to zoom or playback.
 * HighlightPosterWidget resolves the locale, the poster URL and an optional title image. For
 * series it also loads the first season's items into a remembered list. It hands everything to
 * HighlightPosterCommon, which draws the poster, the details, and a play button whose action
 * depends on the business model the view model reports. The season list is filled asynchronously
 * and read later when labelling and playing, so its contents can change after first composition.
 */
package com.fenvitix.playvod.ui.main.widgets

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.fenvitix.playvod.R
import com.fenvitix.playvod.state.BusinessModelDescription
import com.fenvitix.playvod.ui.home.HomeViewModel
import com.fenvitix.playvod.ui.main.components.HighlightImageTitleComponent
import com.fenvitix.playvod.ui.main.components.HighlightPlayComponent
import com.fenvitix.playvod.ui.main.components.HighlightPosterComponent
import com.fenvitix.playvod.ui.main.components.MovieDetailsComponent
import com.fenvitix.playvod.ui.main.zoom.onPlayGenericMediaClick
import com.fenvitix.playvod.utils.Utils
import com.fenvitix.playvod.utils.watermark
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.datasource.datamodels.dto.findClosestCoverRatio
import com.synelin.playvod.logger.logs.DebugEvents
import java.util.Locale

@Composable
fun HighlightPosterWidget(
    widget: Widget.Highlight,
    homeViewModel: HomeViewModel,
    triggerBottomSheet: (BottomSheetContent, willExpand: Boolean) -> Unit,
    triggerDialog: (DialogContent) -> Unit
) {
    // Survives recomposition and starts empty; getContentsOfASeason receives the list itself to
    // fill. Until it is filled, direct play of a series finds no item and does nothing.
    val seasonContents = remember { mutableStateListOf<MediaDTO>() }

    //We need to fetch seasons contents for series type highlight
    LaunchedEffect("initSeries") {
        // Matches by contentId against the second element of the series page pair; the result is
        // null if that list is absent or the highlight is not among its series.
        val series =
            homeViewModel.seriesPaginetedList?.second?.find { it.contentId == widget.highlight.value?.contentId }

        //check if highlight is series and then load their contents to be used for play button and so on
        if (series != null) {
            // Only the first child is used, taken as the season whose contents drive the play
            // button; getOrNull yields null on an empty list instead of throwing.
            val children = series.children?.getOrNull(0)

            children?.let {
                children.contentId?.let { seasonId ->
                    homeViewModel.getContentsOfASeason(seasonId, seasonContents)
                }
            }
        }
    }

    //prepare highlight image for the current widget
    val langCode = homeViewModel.languageCode ?: Locale.getDefault().language
    // Missing view-model codes fall back to the device locale, e.g. language "fr" and country
    // "CA".
    val countryCode = homeViewModel.countryCode ?: Locale.getDefault().country
    // Picks the highlight asset whose ratio is nearest Utils.imageRatio, then asks for its URL at
    // size 1200.
    val coverImagePoster =
        widget.highlight.value?.assets?.highlight?.findClosestCoverRatio(Utils.imageRatio)
            ?.urlResized(1200)
    //get localized highlight title
    val highlightPosterTitle =
        Utils.highlightUrlLocalization(
            widget.highlight.value?.assets?.titleHighlight,
            langCode,
            countryCode
        )

    // A full highlight needs both the image and the localized title; if either is missing, the
    // cover branch below renders without a title, which makes the poster blurred.
    if(coverImagePoster != null && highlightPosterTitle != null) {
        HighlightPosterCommon(coverImagePoster, widget, seasonContents, homeViewModel, triggerBottomSheet, triggerDialog, highlightPosterTitle)

        Log.d("HighlightPosterWidget", "HighlightPosterComponent: $coverImagePoster")
        if (homeViewModel.remoteLogging) {
            DebugEvents.sendDebugEvent("HighlightPosterComponent content ${widget.highlight.value?.id} Highlight url: $coverImagePoster")
        }
    } else {
        // Prefers a localized cover and only then the closest-ratio cover; it can still be null,
        // and it is passed on as the poster path.
        val coverImagePoster =
            (Utils.highlightUrlLocalization(
                widget.highlight.value?.assets?.cover,
                langCode,
                countryCode
            ) ?: widget.highlight.value?.assets?.cover?.findClosestCoverRatio(Utils.imageRatio))
                ?.urlResized(1200)

        // highlightTitle is left at its default null, so HighlightPosterCommon sets blurred to
        // true and shows no title image.
        HighlightPosterCommon(coverImagePoster, widget, seasonContents, homeViewModel, triggerBottomSheet, triggerDialog)
    }

}

@Composable
private fun HighlightPosterCommon(
    coverImagePoster: String?,
    widget: Widget.Highlight,
    seasonContents: SnapshotStateList<MediaDTO>,
    homeViewModel: HomeViewModel,
    triggerBottomSheet: (BottomSheetContent, Boolean) -> Unit,
    triggerDialog: (DialogContent) -> Unit,
    highlightTitle:MediaDTO.CoverModel? = null) {
    // Read during composition because the click lambdas below run outside it and cannot read
    // composition locals.
    val context = LocalContext.current

    Log.d("HighlightPosterWidget", "HighlightPosterComponent: $coverImagePoster")
    if (homeViewModel.remoteLogging) {
        DebugEvents.sendDebugEvent("HighlightPosterComponent content ${widget.highlight.value?.id} Highlight url: $coverImagePoster")
    }

    HighlightPosterComponent(
        onCoverBottomInfoBox = {
            //title image of the movie or series if present
            highlightTitle?.url?.let { url ->
                HighlightImageTitleComponent(url)
            }

            //details of the media
            MovieDetailsComponent(
                year = widget.highlight.value?.year,
                duration = widget.highlight.value?.duration,
                theme = widget.highlight.value?.theme,
                classification = widget.highlight.value?.classification?.firstOrNull()?.age?.toString(),
                watermark = widget.highlight.value?.watermark()
            )

            //play button
            val label = if (widget.highlight.value?.type == "Series") {
                // The label carries the mediaPosition of the first loaded season item, so its text
                // depends on when seasonContents fills.
                stringResource(
                    R.string.PLAY_SERIES,
                    seasonContents.firstOrNull()?.mediaPosition.toString()
                )
            } else {
                stringResource(R.string.PLAY)
            }

            HighlightPlayComponent(
                onClick = {
                    when (widget.highlight.value?.let { homeViewModel.getBusinessMediaModel(it) }) {
                        // These models send the user to the zoom screen instead of playing. Any
                        // other value goes to the direct-play branch, including null when there is
                        // no highlight.
                        BusinessModelDescription.LOGGED_TVOD_ENABLED, BusinessModelDescription.LOGGED_TVOD_DISABLED,
                        BusinessModelDescription.LOGGED_SVOD_ENABLED, BusinessModelDescription.LOGGED_SVOD_DISABLED,
                        BusinessModelDescription.ANONYMOUS_FREE,
                        BusinessModelDescription.ANONYMOUS_SVOD_ENABLED,
                        BusinessModelDescription.ANONYMOUS_SVOD_DISABLED,
                        BusinessModelDescription.ANONYMOUS_TVOD_ENABLED,
                        BusinessModelDescription.ANONYMOUS_TVOD_DISABLED,
                        BusinessModelDescription.SUBSCRIBED_TVOD_DISABLED,
                        BusinessModelDescription.SUBSCRIBED_SVOD_DISABLED -> {
                            widget.highlight.value?.let {
                                homeViewModel.navigateToZoom(
                                    it,
                                    widget.categoryRub?.toInt() ?: 0
                                )
                            }
                        }

                        else -> {
                            //play directly
                            if (widget.highlight.value?.type == "Series") {
                                // A series plays its first season's first item, not the series
                                // entry itself.
                                seasonContents.getOrNull(0)?.let {
                                    onPlayGenericMediaClick(
                                        homeViewModel,
                                        it,
                                        context,
                                        triggerBottomSheet,
                                        triggerDialog
                                    )
                                }
                            } else {
                                // Non-series media is played as the highlight item itself.
                                widget.highlight.value?.let {
                                    onPlayGenericMediaClick(
                                        homeViewModel,
                                        it,
                                        context,
                                        triggerBottomSheet,
                                        triggerDialog
                                    )
                                }
                            }
                        }
                    }
                },
                playText = label
            )

        }, posterPath = coverImagePoster,
        onClick = {
            widget.highlight.value?.let {
                // Tapping the poster always opens zoom for the highlight, whatever the business
                // model.
                homeViewModel.navigateToZoom(
                    it,
                    widget.categoryRub?.toInt() ?: 0
                )
            }
        }, blurred = highlightTitle == null
    )
}
