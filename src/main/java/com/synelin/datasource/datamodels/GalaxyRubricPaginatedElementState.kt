package com.synelin.datasource.datamodels

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.synelin.datasource.datamodels.dto.ItemDTO

/**
 * The items of a rubric loaded so far and the page to load next.
 */
data class GalaxyRubricPaginatedElementState(
    val page: MutableIntState = mutableIntStateOf(1),
    val elements: SnapshotStateList<ItemDTO> = mutableStateListOf()
)
