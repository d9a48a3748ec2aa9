/*
 * Draws a bold title and, below it, a horizontally scrolling row of media posters for one
 * `Widget.ListHorizontal`. The posters come from `widget.list.second`, and a trailing status cell
 * is chosen from `listState`. If `second` is null, the row is composed with no cells at all, not
 * even a status cell. Both views get test tags built from a slug of the title.
 */
package com.fenvitix.playvod.ui.main.widgets

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.fenvitix.playvod.events.ListState
import com.fenvitix.playvod.ui.main.components.MediaPosterWidget
import com.fenvitix.playvod.utils.Utils
import com.fenvitix.playvod.utils.watermark
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.datasource.datamodels.dto.findClosestCoverRatio

import java.util.Locale

import kotlin.text.replace

@Composable
fun ListHorizontalWidget(
    widget: Widget.ListHorizontal,
    onItemClick: (media: MediaDTO) -> Unit,
    listState: ListState = ListState.PAGINATION_EXHAUST,
    lazyListState: LazyListState,
) {
    // The slug feeds every test tag in this row. For example, "Top Picks" becomes "top-picks",
    // which gives tags such as "top-picks-title" and "top-picks-scroll".
    val title = widget.title?.lowercase(Locale.ROOT)?.replace(" ", "-")

    Text(
        modifier = Modifier
            .semantics(mergeDescendants = false) {
                // Exposes the `testTag` as a resource id so UI automation tools can find the view.
                testTagsAsResourceId = true
            }
            .testTag("$title-title")
            .padding(start = 16.dp, top = 12.dp, end = 0.dp, bottom = 8.dp),
        text = widget.title.toString(),
        style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold),
        color = MaterialTheme.colors.primary,
        maxLines = 1
    )
    // With `aspectRatio(1.5f)`, the row's height is its width divided by 1.5, so a 360dp-wide row
    // is 240dp tall.
    LazyRow(
        modifier = Modifier
            .semantics(mergeDescendants = false) {
                testTagsAsResourceId = true
            }
            .testTag("$title-scroll")
            .padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 8.dp)
            .fillMaxWidth()
            .aspectRatio(1.5f),
        state = lazyListState,
        content = {
            widget.list.second?.let {
                // A null at any step of the cover chain leaves the poster path null. Otherwise the
                // cover closest to `Utils.imageRatio` is used, resized to 600.
                itemsIndexed(it) { _, item ->
                    MediaPosterWidget(
                        posterPath = item
                            .assets?.cover
                            ?.findClosestCoverRatio(Utils.imageRatio)?.urlResized(600),
                        watermark = item.watermark(),
                        testTag = "$title-content-${Utils.getSmartConfigMovieBusinessType(item)}",
                        onClick = { onItemClick(item) }
                    )
                }

                // The status cell comes after all the posters, so it always sits at the end of the
                // row.
                when (listState) {
                    ListState.LOADING -> {
                        // Keying the cell by the state value gives it a new identity whenever the
                        // state changes.
                        item(key = listState) { MediaPosterLoadingWidget() }
                    }

                    ListState.PAGINATING -> {
                        item(key = listState) { MediaPosterPaginatingWidget() }
                    }

                    // No cell is added once pagination is exhausted.
                    ListState.PAGINATION_EXHAUST -> Unit
                    ListState.ERROR -> {
                        item(key = listState) { MediaPosterErrorWidget() }
                    }
                    else -> {
                        // For any other state, a placeholder is shown only when the list is empty.
                        if (it.isEmpty()) item(key = listState) { MediaPosterEmptyWidget() }
                    }
                }
            }
        }
    )
}
