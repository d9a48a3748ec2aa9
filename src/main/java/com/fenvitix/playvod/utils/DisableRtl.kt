package com.fenvitix.playvod.utils

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout

/**
 * Places the element as in a left-to-right layout, so logos and badges are not mirrored in
 * right-to-left languages.
 */
fun Modifier.disableRtl(): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(constraints)
    layout(placeable.width, placeable.height) {
        placeable.place(0, 0)
    }
}
