/*
 * Holds the label and the optional test tag for one segmented button item.
 */
package com.synelin.playvod.datasource.models

data class SegmentedItem(
    val buttonText: String,
    val testTag: String?,
)
