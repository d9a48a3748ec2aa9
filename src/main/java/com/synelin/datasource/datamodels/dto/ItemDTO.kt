/*
 * Wraps one navigable entry that holds either an artist or a rubric. The lowercased `contentType`
 * from `type` picks which payload each property reads from. The artist payload stays as raw JSON
 * and is decoded again on every read of `artistItem`, so `id`, `title`, `children` and the media
 * URLs each decode it separately. Any other content type gets null or empty values.
 */
package com.synelin.datasource.datamodels.dto

import android.webkit.URLUtil
import com.synelin.datasource.GalaxyService
import com.synelin.datasource.datamodels.MediaRepresentable
import com.synelin.datasource.datamodels.Navigable
import com.synelin.datasource.repositories.GalaxyRepository
import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

@Serializable
data class ItemDTO(
    @SerialName("item2rubric")
    var type: ItemContentType,
    @SerialName("artist")
    private val _artistItem: JsonElement?,
    @SerialName("rubric")
    val rubric: RubricListDTO.RubricModel?
) : MediaRepresentable, Navigable , TrackableEntity {
    /**
     * Builds an artist entry from an already decoded model by encoding it back to JSON. This lets
     * `artistItem` decode it through the same path as server data.
     */
    constructor(artistModel: MediaDTO.ArtistModel) : this(
        ItemContentType(0, contentType = "artist"),
        GalaxyRepository.json.encodeToJsonElement(MediaDTO.ArtistModel.serializer(), artistModel),
        null)

    // The artist payload is kept as raw JSON and only decoded when it is an object
    val artistItem: MediaDTO.ArtistModel?
        get() = _artistItem.let {
            // A JSON null or primitive gives null here instead of making the decoder throw.
            if (_artistItem is JsonObject)
                GalaxyRepository.json.decodeFromJsonElement(MediaDTO.ArtistModel.serializer().nullable, _artistItem)
            else
                null
        }

    override val mediaPreviewUrl: String?
        get() {
            // Lowercasing with `Locale.ROOT` lets "Artist" or "ARTIST" match, and it keeps the
            // result the same under any device locale.
            return when (contentType.lowercase(Locale.ROOT)) {
                "artist" -> {
                    // A photo that is missing or not a valid URL gives null, so callers can fall
                    // back to `mediaPreviewFallback`.
                    if (URLUtil.isValidUrl(artistItem?.photo)) {
                        artistItem?.photo
                    } else {
                        null
                    }
                }
                "rubric" -> {
                    if (URLUtil.isValidUrl(rubric?.previewMedium)) {
                        rubric?.previewMedium
                    } else {
                        null
                    }
                }
                else -> null
            }
        }

    /**
     * Rubrics use their large preview here, while artists reuse the same photo as in
     * `mediaPreviewUrl`.
     */
    override val mediaSlideShowUrl: String?
        get() {
            return when (contentType.lowercase(Locale.ROOT)) {
                "artist" -> {
                    if(URLUtil.isValidUrl(artistItem?.photo)){
                        artistItem?.photo
                    } else {
                        null
                    }
                }
                "rubric" -> {
                    if(URLUtil.isValidUrl(rubric?.previewLarge)){
                        rubric?.previewLarge
                    } else {
                        null
                    }
                }

                else -> null
            }
        }

    override fun parent(): String?  = TODO("Not yet implemented")

    /**
     * An artist entry always returns a single child, its own id as text. A rubric returns its
     * children's ids, or an empty list when it has none.
     */
    override fun children(): List<String>? {
        return when (contentType.lowercase(Locale.ROOT)) {
            "artist" -> listOf(artistItem?.id.toString())
            "rubric" -> rubric?.children?.map { i -> i.id } ?: emptyList()
            else -> emptyList()
        }
    }

    override val contentId: Int?
        get() = null

    override val contentName: String?
        get() = null

    override val contentType: String
        get() = type.contentType

    override val providerName: String
        get() = ""

    override val providerId: String
        get() = ""

    override val licenseID: String
        get() = ""

    override val licenseName: String
        get() = ""

    /**
     * The placeholder resource is chosen by the lowercased content type, the same key the `when`
     * branches use.
     */
    override val mediaPreviewFallback: Int
        get() = GalaxyService.placeHolder(contentType.lowercase(Locale.ROOT))

    /**
     * A rubric with id 42 gives "42".
     */
    override val id: String
        get() = when (contentType.lowercase(Locale.ROOT)) {
            "artist" -> artistItem?.id.toString()
            "rubric" -> rubric?.id.toString()
            else -> ""
        }

    /**
     * A rubric with no title shows its label instead.
     */
    override val title: String?
        get() = when (contentType?.lowercase(Locale.ROOT)) {
            "artist" -> artistItem?.name
            "rubric" -> rubric?.title ?: rubric?.rubricLabel
            else -> null
        }

    /**
     * Null when there is no rubric; otherwise the id is widened to Long.
     */
    override val rubricId: Long?
        get() = rubric?.id?.toLong()

    override val rubricName: String?
        get() = rubric?.rubricLabel

    override val subtitle: String?
        get() = when (contentType?.lowercase(Locale.ROOT)) {
            "artist" -> "artist"
            "rubric" -> ""
            else -> null
        }
}
