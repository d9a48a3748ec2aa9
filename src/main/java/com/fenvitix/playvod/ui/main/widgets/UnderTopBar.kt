/*
 * Draws a 60dp row of filter buttons under the home header that slides up and fades out as the
 * screen scrolls. The row is left out entirely while a Categories filter is active. The composable
 * keeps no state of its own: each button hands a new HomeFilter to onUnderTopBarFilterClick and
 * sends a debug interaction event, and highlighting depends only on the underTopBarFilter value
 * passed back in. Movies and Series work as toggles that go back to Unselected when tapped again.
 * Genres opens a bottom sheet through triggerBottomSheet that lists the titled entries of
 * menuRubric. When a genre is active, a back icon takes the place of the Movies and Series
 * buttons.
 */
package com.fenvitix.playvod.ui.main.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.fenvitix.playvod.R
import com.fenvitix.playvod.tracker.SnowPlowTracker
import com.fenvitix.playvod.ui.home.HomeFilter
import com.fenvitix.playvod.ui.main.zoom.ModalElementList
import com.synelin.datasource.datamodels.dto.RubricListDTO
import com.synelin.playvod.logger.logs.DebugEvents

/**
 * Displays the part of the top bar that has filters.

 * @param headerHeightPx The max height in pixel of the top bar
 * @param scrollValueDelta The NestedScrollConnection's value delta for onPreScroll
 * @param scrollValue The NestedScrollConnection's value
 * @param onUnderTopBarFilterClick called when, a filter is clicked, a filter is unclicked. Backs the filters state
 * @param triggerBottomSheet The root bottom sheet trigger method.
 * @param menuRubric The full list of perm family rubric
 * @param underTopBarFilter The currently selected filter, [HomeFilter.Unselected] if there is no active filter.
 * @param chipVisibility Visibility of the optional filter chips, keyed by chip name
 * */
@ExperimentalMaterialApi
@Composable
fun UnderTopBar(
    headerHeightPx: Float,
    scrollValueDelta: Float,
    scrollValue: Float,
    onUnderTopBarFilterClick: (HomeFilter) -> Unit,
    triggerBottomSheet: (@Composable (() -> Unit) -> Unit, Boolean) -> Unit,
    menuRubric: List<RubricListDTO.RubricModel>?,
    underTopBarFilter: HomeFilter,
    chipVisibility: Map<String, Boolean>
) {
    // this is the part of the top bar that holds all the filters
    // it disappears gradually when the user scrolls down
    if(underTopBarFilter !is HomeFilter.Categories) {
        // The graphicsLayer moves the row up by half of scrollValueDelta and lowers alpha as 1 -
        // delta/headerHeightPx. With headerHeightPx 200 and delta 100, the row shifts -50px at
        // alpha 0.5, and at delta 200 alpha reaches 0. The background alpha is the ratio
        // (0.8*scrollValue)/(0.9*headerHeightPx), clamped to [-0.8, 0] and then negated. So it
        // stays 0 for positive scrollValue, gives 0.4 for scrollValue -90, and caps at 0.8 from
        // about -203 downward.
        Row(
            modifier = Modifier
                .height(60.dp)
                .fillMaxWidth()
                .graphicsLayer {
                    // the row moves up at half the scroll speed
                    translationY = -scrollValueDelta / 2f
                    //making it collapse gradually when the user scrolls
                    alpha = (-1f / headerHeightPx) * scrollValueDelta + 1
                }
                .background(
                    MaterialTheme.colors.background
                        .copy(alpha = -((0.8f * scrollValue) / (0.9f * headerHeightPx))
                            .coerceAtLeast(-0.8f)
                            .coerceAtMost(0f)
                            /*here we are using max alpha: 0.8 giving it an over screen effect when the user scrolls up, avoding the filters to be above all movies card*/
                            /*if we want it fully visible when the user scrolls up, just change 0.8f to 1f*/
                        )
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // While a genre is selected, the Movies and Series toggles are hidden. Only the back
            // icon and the Genres button, which then shows the genre's name, remain.
            if(underTopBarFilter is HomeFilter.Genres) {
                // The icon itself handles the click, so its touch area is the 35dp icon with no
                // button padding.
                Icon(
                    imageVector = ImageVector.vectorResource(id = R.drawable.button_back),
                    contentDescription = "Close",
                    modifier = Modifier
                        .size(35.dp)
                        .clickable {
                            // Clearing the genre with Unselected makes the parent pass a new
                            // filter, and on the next recomposition the Movies and Series buttons
                            // come back.
                            onUnderTopBarFilterClick(HomeFilter.Unselected())
                            // The debug event is sent only after the filter callback has returned.
                            DebugEvents.sendInteractionEvent(
                                element = "genres filter",
                                action = "unselected"
                            )
                        }
                )
            } else {
                // The Movies button is shown whenever no genre is selected, with no visibility
                // check. Series, by contrast, depends on chipVisibility.
                OutlinedButton(
                    onClick = {
                        if (underTopBarFilter is HomeFilter.Movies) {
                            // Tapping Movies while it is already the active filter switches it off
                            // instead of selecting it again.
                            onUnderTopBarFilterClick(HomeFilter.Unselected())
                            DebugEvents.sendInteractionEvent(
                                element = "movies filter",
                                action = "unselected"
                            )
                        } else {
                            // From any other state, such as Unselected or Series, this replaces
                            // the current filter with Movies, because only one HomeFilter value is
                            // active at a time.
                            onUnderTopBarFilterClick(HomeFilter.Movies())
                            DebugEvents.sendInteractionEvent(
                                element = "movies filter",
                                action = "selected"
                            )
                        }
                    },
                    border = BorderStroke(
                        1.dp,
                        MaterialTheme.colors.secondaryVariant.copy(alpha = 0.5f)
                    ),
                    shape = MaterialTheme.shapes.large,
                    colors = ButtonDefaults.outlinedButtonColors(
                        if (underTopBarFilter is HomeFilter.Movies) MaterialTheme.colors.primary else Color.Transparent,
                        if (underTopBarFilter is HomeFilter.Movies) MaterialTheme.colors.onPrimary else MaterialTheme.colors.primary
                    ),
                    modifier = Modifier
                        .semantics {
                            // testTagsAsResourceId exposes the testTag below as a view resource
                            // id, so UI automation tools can find the button by that name.
                            this.testTagsAsResourceId =
                                true
                        }
                        .testTag("home-header-movies-btn")
                        .padding(4.dp),
                    content = {
                        Image(
                            contentDescription = "movies button",
                            painter = ColorPainter(
                                LocalContentColor.current
                            ),
                            colorFilter = ColorFilter.tint(
                                color = LocalContentColor.current,
                                blendMode = BlendMode.SrcIn
                            ),
                            modifier = Modifier
                                .padding(1.dp)
                                .size(25.dp)
                        )
                    }
                )
                // The Series button appears only when the "series" entry is exactly true. A
                // missing key or false hides it, and Movies then sits alone next to Genres.
                if (chipVisibility["series"] == true) {
                    // This behaves like the Movies toggle, but its shape is
                    // RoundedCornerShape(50), a full pill, and not the theme's large shape.
                    OutlinedButton(
                        onClick = {
                            if (underTopBarFilter is HomeFilter.Series) {
                                // Tapping the active Series filter clears it back to Unselected.
                                onUnderTopBarFilterClick(HomeFilter.Unselected())
                                DebugEvents.sendInteractionEvent(
                                    element = "series filter",
                                    action = "unselected"
                                )
                            } else {
                                // Selecting Series replaces Movies or Unselected in the same way
                                // that selecting Movies replaces the other filters.
                                onUnderTopBarFilterClick(HomeFilter.Series())
                                DebugEvents.sendInteractionEvent(
                                    element = "series filter",
                                    action = "selected"
                                )
                            }
                        },
                        border = BorderStroke(
                            1.dp,
                            MaterialTheme.colors.secondaryVariant.copy(alpha = 0.5f)
                        ),
                        shape = RoundedCornerShape(50),
                        colors = ButtonDefaults.outlinedButtonColors(
                            if (underTopBarFilter is HomeFilter.Series) MaterialTheme.colors.primary else Color.Transparent,
                            if (underTopBarFilter is HomeFilter.Series) MaterialTheme.colors.onPrimary else MaterialTheme.colors.primary
                        ),
                        modifier = Modifier
                            .semantics {
                                this.testTagsAsResourceId =
                                    true
                            }
                            .testTag("home-header-series-btn")
                            .padding(4.dp),
                        content = {
                            Image(
                                contentDescription = "series button",
                                painter = ColorPainter(
                                    LocalContentColor.current
                                ),
                                colorFilter = ColorFilter.tint(
                                    color = LocalContentColor.current,
                                    blendMode = BlendMode.SrcIn
                                ),
                                modifier = Modifier
                                    .padding(1.dp)
                                    .size(25.dp)
                            )
                        }
                    )
                }
            }
            // Tapping Genres does not change the filter itself; it only opens the sheet. The
            // "selected" event is sent when the sheet opens, before any genre is picked. The sheet
            // is passed to triggerBottomSheet as a composable lambda that receives a close
            // callback, along with false as the second argument.
            OutlinedButton(
                onClick = {
                    DebugEvents.sendInteractionEvent(
                        element = "genres filter",
                        action = "selected"
                    )
                    val content: @Composable (() -> Unit) -> Unit = { close ->
                        Text(
                            stringResource(R.string.CATEGORY_ALL),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 16.dp),
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Visible,
                            maxLines = 1,
                            style = MaterialTheme.typography.h5.copy(
                                fontWeight = FontWeight.Bold
                            )
                        )
                        LaunchedEffect(key1 = "tracker") {
                            // The LaunchedEffect key is a constant, so the screen view is tracked
                            // once each time the sheet content enters composition, not on every
                            // recomposition.
                            SnowPlowTracker.trackScreenView(SnowPlowTracker.ScreenName.GenresSelections)
                        }
                        LazyColumn(
                            modifier = Modifier.fillMaxHeight()
                        ) {
                            // When menuRubric is null, the sheet shows only the "all categories"
                            // heading and an empty list.
                            menuRubric?.let {
                                // Entries with a null title are skipped but still count.
                                // ModalElementList receives the original index and the full list
                                // size, so with three entries where the middle one has no title,
                                // the two rows get indices 0 and 2 and a size of 3.
                                itemsIndexed(it) { index, item ->
                                    item.title?.let { title ->
                                        ModalElementList(
                                            index,
                                            {
                                                // The Genres filter keeps both the title, which
                                                // later labels the Genres button, and the whole
                                                // rubric item.
                                                onUnderTopBarFilterClick(
                                                    HomeFilter.Genres(
                                                        title,
                                                        item
                                                    )
                                                )
                                                // The element name logged is the rubric item's
                                                // toString() and not its title.
                                                DebugEvents.sendInteractionEvent(
                                                    element = item.toString(),
                                                    action = "selected"
                                                )
                                                // The sheet closes only after the filter callback
                                                // and the debug event, so the new filter is already
                                                // set when the sheet goes away.
                                                close()
                                            },
                                            title,
                                            it.size
                                        )
                                    }
                                }
                            }
                        }
                    }
                    triggerBottomSheet(content, false)
                },
                border = BorderStroke(
                    1.dp,
                    MaterialTheme.colors.secondaryVariant.copy(alpha = 0.5f)
                ),
                shape = MaterialTheme.shapes.large,
                colors = ButtonDefaults.outlinedButtonColors(
                    if (underTopBarFilter is HomeFilter.Genres) MaterialTheme.colors.primary else Color.Transparent,
                    if (underTopBarFilter is HomeFilter.Genres) MaterialTheme.colors.onPrimary else MaterialTheme.colors.primary
                ),
                modifier = Modifier
                    .semantics {
                        // The label shows the selected genre's name from the current filter and
                        // otherwise falls back to the generic genres string.
                        this.testTagsAsResourceId =
                            true
                    }
                    .testTag("home-header-genres-btn")
                    .padding(4.dp),
                content = {
                    Text(
                        text =
                        if (underTopBarFilter is HomeFilter.Genres)
                            underTopBarFilter.name
                        else stringResource(R.string.GENRES_LABEL),
                        overflow = TextOverflow.Visible,
                        maxLines = 1,
                        style = MaterialTheme.typography.body2
                    )
                    Icon(
                        imageVector = Icons.Outlined.ArrowDropDown,
                        contentDescription = "menu",
                        modifier = Modifier
                            .padding(
                                start = 5.dp,
                                end = 0.dp,
                            )
                            .size(20.dp)
                    )
                }
            )
        }
    }
}
