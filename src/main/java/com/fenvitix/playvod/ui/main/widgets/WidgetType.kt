/*
 * Tags that Widget subclasses pass to their parent, and several subclasses may share one tag.
 */
package com.fenvitix.playvod.ui.main.widgets

enum class WidgetType {
    LIST_HORIZONTAL,
    GRID,
    HIGHLIGHT,
    ZOOM_FREE,
    ZOOM,
    SPACER,
    BACK
}
