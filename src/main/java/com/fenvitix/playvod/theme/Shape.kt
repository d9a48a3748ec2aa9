/*
 * Supplies the rounded corner sizes that PlayVODTheme passes to MaterialTheme.
 */
package com.fenvitix.playvod.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.ui.unit.dp

val Shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(8.dp),
    large = RoundedCornerShape(20.dp)
)
