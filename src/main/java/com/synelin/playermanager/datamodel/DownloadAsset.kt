/*
 * Describes one downloadable item, its optional series, and a Bundle of extra data.
 */
package com.synelin.playermanager.datamodel

import android.os.Bundle

data class DownloadAsset(
    val name: String,
    val id: Int,
    val seriesId: Int? = null,
    val seriesTitle: String,
    val description: String,
    val dataBundle: Bundle
)
