/*
 * Models the closed set of blocks a screen can show. Each subclass carries its own content and
 * fixes its WidgetType tag in the constructor. Highlight, Zoom, ListHorizontal and Grid hold
 * Compose snapshot state, so their media can be filled or changed after the widget is built, and
 * composables reading that state recompose. The genre and category lists hold plain rubric lists
 * instead.
 */
package com.fenvitix.playvod.ui.main.widgets

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.datasource.datamodels.dto.RubricListDTO

sealed class Widget(
    val type: WidgetType
) {

    class Separator(
        val height: Dp = 30.dp
    ) : Widget(
        type = WidgetType.SPACER
    )

    data class Highlight(
        val categoryRub: Long?,
        val title: String?,
        val highlight: MutableState<MediaDTO?>
    ) : Widget(
        type = WidgetType.HIGHLIGHT
    )

    data class Zoom(
        val categoryRub: Long?,
        val title: String?,
        val mediaData: MutableState<MediaDTO?>
    ) : Widget(
        type = WidgetType.ZOOM
    )

    data class ListHorizontal(
        val categoryRub: Long?,
        val title: String?,
        val list: Pair<MutableIntState, SnapshotStateList<MediaDTO>>
    ) : Widget(
        type = WidgetType.LIST_HORIZONTAL
    )

    data class Grid(
        val categoryRub: Long?,
        val title: String?,
        val list: Pair<MutableIntState, SnapshotStateList<MediaDTO>>
    ) : Widget(
        type = WidgetType.GRID
    )

    /**
     * Shares LIST_HORIZONTAL with ListHorizontal and CategoriesListHorizontal, so code that must
     * tell these apart has to check the subclass rather than type.
     */
    data class GenresListHorizontal(
        val title: String?,
        val list: List<RubricListDTO.RubricModel>?
    ) : Widget(
        type = WidgetType.LIST_HORIZONTAL
    )

    data class CategoriesListHorizontal(
        val title: String?,
        val list: List<RubricListDTO.RubricModel>?
    ) : Widget(
        type = WidgetType.LIST_HORIZONTAL
    )

    data class Back(
        val title: String? = ""
    ) : Widget(
        type = WidgetType.BACK
    )
}
