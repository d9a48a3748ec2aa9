/*
 * Copies Compose state lists of MediaDTO or RubricModel into new state lists typed as
 * MediaRepresentable, for code that takes that interface. Later changes to the source list do not
 * show in the copy.
 */
package com.synelin.datasource.datamodels

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.datasource.datamodels.dto.RubricListDTO.RubricModel

fun SnapshotStateList<MediaDTO>.MediaDTOListToMediaRepresentableSnapshotList(): SnapshotStateList<MediaRepresentable> =
    toMutableStateList<MediaRepresentable>()

fun SnapshotStateList<RubricModel>.RubricModelListToMediaRepresentableSnapshotList(): SnapshotStateList<MediaRepresentable> =
    toMutableStateList<MediaRepresentable>()
