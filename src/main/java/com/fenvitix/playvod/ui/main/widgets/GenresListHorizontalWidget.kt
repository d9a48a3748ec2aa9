/*
 * Shows a bold title line followed by a horizontally scrolling row with one clickable element per
 * titled rubric in the widget's list. Tapping an element passes that rubric to onItemClick. Both
 * parts get test tags built from the widget title.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.ui.main.components.SurfaceWithTextHorizontalElement
import com.synelin.datasource.datamodels.dto.RubricListDTO

/**
 * Emits the Text and the LazyRow as siblings with no wrapping layout, so the caller's layout
 * decides how they stack.
 */
@Composable
fun GenresListHorizontalWidget(
    widget: Widget.GenresListHorizontal,
    onItemClick: (RubricListDTO.RubricModel) -> Unit
) {
    Text(
        modifier = Modifier
            .semantics {
            // Exposes the test tag as a resource id; a title "Top Genres" gives the tag
            // "top-genres-title", and a null title gives "null-title".
            testTagsAsResourceId = true
        }
            .testTag("${widget.title?.lowercase()?.replace(" ", "-")}-title")
            .padding(start = 16.dp, top = 12.dp, bottom = 8.dp),
        text = widget.title.toString(),
        color = MaterialTheme.colors.primary,
        maxLines = 1,
        style = MaterialTheme.typography.body1.copy(
            fontWeight = FontWeight.Bold
        )
    )

    // Padding is applied before the size modifiers, so for a 360dp-wide parent the row is 344dp
    // wide and about 156dp high (344 / 2.2).
    LazyRow(
        modifier = Modifier
            .semantics {
                testTagsAsResourceId = true
            }
            .testTag("${widget.title?.lowercase()?.replace(" ", "-")}-scroll")
            .padding(start = 8.dp, end = 8.dp, bottom = 16.dp)
            .fillMaxWidth()
            .aspectRatio(2.2f)
    ) {
        // A null list renders an empty row. The item index is ignored.
        widget.list?.let { items ->
            itemsIndexed(items) { _, rub ->
                // Rubrics without a title are not shown
                rub.title?.let { title ->
                    SurfaceWithTextHorizontalElement(
                        title,
                        onClick = { 
                            onItemClick(rub) 
                        }
                    )
                }
            }
        }
    }
}
