/*
 * Deserializes a media record from JSON and exposes it through the MediaRepresentable interface,
 * with nested types for artists, cover assets, classifications, delivery streams and roles. The
 * raw assets and artist fields are kept as JsonElement, and getters decode them into their
 * containers only when they hold a JSON object, so any other shape reads as null. The image
 * getters pick the first art cover, else the first cover, and ask CoverModel for a resized webp
 * URL. Several interface members forward renamed fields, and the rubric members always return
 * null.
 */
package com.synelin.datasource.datamodels.dto

import android.webkit.URLUtil
import com.synelin.datasource.GalaxyService
import com.synelin.datasource.datamodels.MediaRepresentable
import com.synelin.datasource.repositories.GalaxyRepository
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Children are MediaDTO values themselves, so the record nests recursively, and id falls back to
 * the string form of contentId when the JSON omits it.
 */
@Serializable
data class MediaDTO(
    @SerialName("theme_label") val theme: String?,
    override val title: String?,
    @SerialName("content_type") val type: String,
    @SerialName("provider_label") val providerLabel: String,
    @SerialName("provider_id") override val providerId: String,
    @SerialName("licence_label") val licenceLabel: String,
    @SerialName("licence_id") val licenceId: String,
    @SerialName("assets") private val _assets: JsonElement?,
    val description: String?,
    @SerialName("product_year") val year: Int?,
    @SerialName("content_id") override val contentId: Int?,
    val deliveries: Delivery?,
    val duration: Int?,
    val price: Float?,
    val credit: Int?,
    @SerialName("artist") val _artist: JsonElement? = null,
    @SerialName("rubric_id")
    var categories: MutableList<Int>? = mutableListOf(),
    var isFree: Boolean = false,
    val drm: Boolean? = false,
    @SerialName("sales_mode") val salesMode: List<String?>?,
    @SerialName("children_number") val mediaPosition: Int?,
    val children: List<MediaDTO>?,
    val classification: List<Classification>?,
    override val id: String = contentId.toString()
) : MediaRepresentable, TrackableEntity {

    @Serializable
    data class ArtistContainer(
        val actor: List<ArtistModel>?,
        val singer: List<ArtistModel>?,
        val director: List<ArtistModel>?
    )

    @Serializable
    data class ArtistModel(
        val name: String?,
        val photo: String?,
        val order: Int?,
        val id: Int?,
        val biography: String?,
        val role: List<Role>?
    )

    @Serializable
    data class AssetsContainer(
        val cover: List<CoverModel>?,
        @SerialName("art-cover") val artCover: List<CoverModel>?,
        val highlight: List<CoverModel>?,
        @SerialName("highlight-title") val titleHighlight: List<CoverModel>?
    )

    @Serializable
    data class Classification(
        val id: Int?,
        val system_label: String?,
        val label: String?,
        val age: Int?
    )

    @Serializable
    data class CoverModel(
        val url: String?,
        val culture: String?,
        val ratio: String?
    ) {
        // Landscape covers are resized by width, portrait ones by height
        fun urlResized(size: Int): String? {
            // A missing or non-numeric ratio returns the URL unchanged, with no size or format
            // parameters added.
            val ratioValue = ratio?.toFloatOrNull() ?: return url
            // Only a ratio strictly above 1 counts as landscape, so "1.78" resizes by width, while
            // "1" or "0.67" resize by height.
            return if (ratioValue > 1f) urlLandscape(size) else urlPortrait(size)
        }

        private fun urlPortrait(height: Int): String {
            // The separator depends on an existing query string: "a.jpg" at 600 becomes
            // "a.jpg?height=600&format=webp", while "a.jpg?v=2" becomes
            // "a.jpg?v=2&height=600&format=webp".
            return if (url?.contains("?") == true) "$url&height=$height&format=webp"
            else "$url?height=$height&format=webp"
        }

        private fun urlLandscape(width: Int): String {
            return if (url?.contains("?") == true) "$url&width=$width&format=webp"
            else "$url?width=$width&format=webp"
        }
    }

    /**
     * Each delivery kind maps a string key to a list of stream tokens, and any kind may be absent
     * and decode as null.
     */
    @Serializable
    data class Delivery(
        @SerialName("ba") val trailers: Map<String, List<StreamToken>>?,
        @SerialName("stream drm") val streamDrm: Map<String, List<StreamToken>>?,
        val stream: Map<String, List<StreamToken>>?,
        @SerialName("download") val downloadStream: Map<String, List<StreamToken>>?,
        val external: Map<String, List<StreamToken>>?,
    )

    /**
     * The type field is a plain String, so content types outside these constants still
     * deserialize.
     */
    object MediaType {
        const val Movie = "Movie"
        const val Series = "Series"
        const val Season = "Series season"
        const val Episode = "Series episode"
        const val TvShow = "TvShow"
        const val theater = "theater"
    }

    @Serializable
    data class Role(
        val id: Int,
        val label: String
    )

    @Serializable
    data class StreamToken(
        val url: String,
        val audio: List<String?>?,
        val subtitle: List<String?>?,
        val extension: String?
    )

    /**
     * The getter caches nothing, so the container is decoded again on every access. An array,
     * primitive or JSON null in assets yields null rather than an error.
     */
    val assets: AssetsContainer?
        get() = if (_assets is JsonObject) GalaxyRepository.json.decodeFromJsonElement(
            deserializer = AssetsContainer.serializer(),
            element = _assets
        ) else
            null

    val artist: ArtistContainer?
        get() = if (_artist is JsonObject) GalaxyRepository.json.decodeFromJsonElement(
            deserializer = ArtistContainer.serializer(),
            element = _artist
        ) else null

    /**
     * Unlike assets and artist, this value is computed once at construction from the decoded
     * artist container.
     */
    override val subtitle: String = formatAuthors(artist)

    override val contentName: String?
        get() = title

    override val providerName: String
        get() = providerLabel

    override val licenseID: String
        get() = licenceId

    override val licenseName: String
        get() = licenceLabel

    /**
     * URLUtil rejects a missing or malformed first art-cover URL, and the getter then falls back
     * to the first cover. Only the first entry of each list is tried, and both branches resize to
     * 600.
     */
    override val mediaPreviewUrl: String?
        get() {
            return when {
                URLUtil.isValidUrl(assets?.artCover?.firstOrNull()?.url) -> assets?.artCover?.firstOrNull()
                    ?.urlResized(600)
                URLUtil.isValidUrl(assets?.cover?.firstOrNull()?.url) -> assets?.cover?.firstOrNull()
                    ?.urlResized(600)
                else -> null
            }
        }

    /**
     * The selection is the same as in mediaPreviewUrl, so both getters resolve to the same image.
     */
    override val mediaSlideShowUrl: String?
        get() {
            return when {
                URLUtil.isValidUrl(assets?.artCover?.firstOrNull()?.url) -> assets?.artCover?.firstOrNull()
                    ?.urlResized(600)
                URLUtil.isValidUrl(assets?.cover?.firstOrNull()?.url) -> assets?.cover?.firstOrNull()
                    ?.urlResized(600)
                else -> null
            }
        }

    override val contentType: String
        get() {
            return type
        }

    /**
     * The placeholder lookup receives the content type in lowercase, so "Series episode" is passed
     * as "series episode".
     */
    override val mediaPreviewFallback: Int
        get() {
            return GalaxyService.placeHolder(type.lowercase())
        }

    /**
     * No rubric is resolved here, even though categories holds the rubric_id values.
     */
    override val rubricId: Long?
        get() = null
    override val rubricName: String?
        get() = null

}
