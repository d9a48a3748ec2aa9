/*
 * Holds an optional media item and, when composed, shows its download-cancel bottom sheet with the
 * given close callback.
 */
package com.fenvitix.playvod.ui.main.zoom

import androidx.compose.runtime.Composable
import com.fenvitix.playvod.ui.main.components.DownloadCancelBottomSheet
import com.synelin.datasource.datamodels.dto.MediaDTO

internal class DownloadCancelSheetLambda(
    private val mediaModel: MediaDTO?,
) {
    @Composable
    operator fun invoke(
        close: () -> Unit,
    ) {
        // With a null item nothing is composed.
        mediaModel?.run {
            DownloadCancelBottomSheet(
                this,
                close,
            )
        }
    }
}
