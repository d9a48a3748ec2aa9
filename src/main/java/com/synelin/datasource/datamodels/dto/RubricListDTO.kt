/*
 * Decodes a rubric list response with kotlinx.serialization and maps the snake_case JSON keys onto
 * RubricModel. Each RubricModel can hold child rubrics of the same type under children. Computed
 * getters then present its raw fields through the MediaRepresentable and TrackableEntity
 * properties.
 */
package com.synelin.datasource.datamodels.dto

import android.webkit.URLUtil
import com.synelin.datasource.GalaxyService
import com.synelin.datasource.datamodels.MediaRepresentable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RubricListDTO(
    val code: String,
    val error: Int,
    val data: DataContainer
) {
    @Serializable
    data class DataContainer(
        @SerialName("data")
        val rubricList: List<RubricModel>?
    )

    @Serializable
    data class RubricModel(
        @SerialName("rubric_id")
        override val rubricId: Long,
        @SerialName("parent_rubric_id")
        val parentRubricId: Long?,
        @SerialName("rubric_label")
        val rubricLabel: String?,
        @SerialName("rubric_title")
        val rubricTitle: String?,
        @SerialName("rubric_order")
        val rubricOrder: Int?,
        @SerialName("preview_medium")
        val previewMedium: String?,
        @SerialName("preview_large")
        val previewLarge: String?,
        @SerialName("item_inside")
        val itemInside: Boolean?,
        @SerialName("nb_content")
        val contentCount: Int?,
        @SerialName("nb_item")
        val itemCount: Int?,
        @SerialName("rubric_type_label")
        val rubricType: String?,
        val children: List<RubricModel>?,
        override val contentId: Int?,
        override val contentName: String?
    ): MediaRepresentable, TrackableEntity {

        /**
         * The URL is returned only when URLUtil.isValidUrl accepts it; a null or malformed
         * previewMedium yields null.
         */
        override val mediaPreviewUrl: String?
            get() = if (URLUtil.isValidUrl(previewMedium)) previewMedium else null

        override val mediaSlideShowUrl: String?
            get() = if (URLUtil.isValidUrl(previewLarge)) previewLarge else null

        /**
         * Prefers rubricTitle and falls back to rubricLabel; for example, a null title with the
         * label "News" gives "News".
         */
        override val title: String?
            get() = rubricTitle ?: rubricLabel

        /**
         * Lowercases contentType, so a missing rubricType passes an empty string to
         * GalaxyService.placeHolder.
         */
        override val mediaPreviewFallback: Int
            get() = GalaxyService.placeHolder(contentType.lowercase())

        override val subtitle: String
            get() = ""
        override val contentType: String
            get() = rubricType ?: ""
        override val id: String
            get() = rubricId.toString()
        override val rubricName: String?
            get() = rubricLabel

        /**
         * The provider and license getters always return empty strings for rubrics.
         */
        override val providerName: String
            get() = ""
        override val providerId: String
            get() = ""
        override val licenseID: String
            get() = ""
        override val licenseName: String
            get() = ""
    }
}
