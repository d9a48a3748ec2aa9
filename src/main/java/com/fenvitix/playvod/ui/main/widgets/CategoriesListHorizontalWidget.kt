/*
 * Renders a titled, horizontally scrolling row of landscape cards for the rubrics in a
 * CategoriesListHorizontal widget, passing the tapped rubric back through onItemClick. The title,
 * the row and each card get test tags built from the widget title, and these are exposed as
 * resource ids.
 */
package com.fenvitix.playvod.ui.main.widgets

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.fenvitix.playvod.ui.main.components.MediaLandscapeWidget
import com.synelin.datasource.datamodels.dto.RubricListDTO

/**
 * The opt-in is required because testTagsAsResourceId is an experimental Compose API.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun CategoriesListHorizontalWidget(
    widget: Widget.CategoriesListHorizontal,
    onItemClick: (RubricListDTO.RubricModel) -> Unit
) {
    Text(
        modifier = Modifier.semantics {
            testTagsAsResourceId = true }
            .testTag("${widget.title?.lowercase()?.replace(" ", "-")}-title")
            .padding(start = 16.dp, top = 12.dp, end = 0.dp, bottom = 8.dp),
        text = widget.title.toString(),
        color = MaterialTheme.colors.primary,
        maxLines = 1,
        style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Bold)
    )
    LazyRow(
        modifier = Modifier.semantics {
            testTagsAsResourceId = true }
            .testTag("${widget.title?.lowercase()?.replace(" ", "-")}-scroll")
            .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 16.dp)
            .fillMaxWidth()
            .aspectRatio(1.9f)
    ) {
        // A null list leaves the row empty.
        widget.list?.let {
            itemsIndexed(it) { _, item ->
                if (item.title != null) {
                    MediaLandscapeWidget(
                        posterPath = item.mediaPreviewUrl,
                        testTag = "${widget.title?.lowercase()?.replace(" ", "-")}-rubric",
                        onClick = { onItemClick(item) }
                    )
                }
            }
        }
    }
}
