/*
 * Holds Download entries in a Compose snapshot list, so screens reading it recompose whenever it
 * changes.
 */
package com.synelin.playermanager.datamodel

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import com.branovex.sdk.downloader.Download

class DownloadsViewModel : ViewModel() {
    var updateAvailable = mutableStateListOf<Download>()
}
