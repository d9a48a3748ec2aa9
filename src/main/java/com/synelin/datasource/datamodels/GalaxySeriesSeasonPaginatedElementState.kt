package com.synelin.datasource.datamodels

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.synelin.datasource.datamodels.dto.MediaDTO

/**
 * The contents of a series season loaded so far and the page to load next.
 */
data class GalaxySeriesSeasonPaginatedElementState(
    val page: MutableIntState = mutableIntStateOf(1),
    val contents: SnapshotStateList<MediaDTO> = mutableStateListOf()
)
