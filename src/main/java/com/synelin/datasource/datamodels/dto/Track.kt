/*
 * Holds one track decoded by kotlinx.serialization, mapping the cover_url and street_date keys
 * onto fields, and works out each MediaRepresentable value from the stored fields on every read.
 */
package com.synelin.datasource.datamodels.dto

import android.webkit.URLUtil
import com.synelin.datasource.GalaxyService
import com.synelin.datasource.datamodels.MediaRepresentable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Track(
    val barcode: String,
    @SerialName(value = "cover_url")
    val coverURL: String,
    val artists: List<Artist>,
    val album: String,
    override val title: String,
    val duration: Long,
    @SerialName(value = "street_date")
    val streetDate: String
) : MediaRepresentable{
    override val id: String
        get() = barcode

    /**
     * Returns the cover only when URLUtil accepts it as a URL, otherwise null; the slide-show URL
     * below runs the same check.
     */
    override val mediaPreviewUrl: String?
        get() = if (URLUtil.isValidUrl(
                coverURL
            )
        ) coverURL else null

    override val mediaSlideShowUrl: String?
        get() = if (URLUtil.isValidUrl(
                coverURL
            )
        ) coverURL else null

    /**
     * Looks up the placeholder with "radio", since contentType is fixed.
     */
    override val mediaPreviewFallback: Int
        get() = GalaxyService.placeHolder(contentType.lowercase())
    /**
     * Uses the first artist's name, or the album when the artist list is empty.
     */
    override val subtitle: String?
        get() = artists.firstOrNull()?.name ?: album
    override val contentType: String
        get() = "radio"

}
