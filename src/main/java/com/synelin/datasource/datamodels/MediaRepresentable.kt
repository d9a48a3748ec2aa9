package com.synelin.datasource.datamodels

/**
 * What a list, a slideshow or the play queue shows of a media, a rubric, an item or a track.
 */
interface MediaRepresentable {
    val id: String
    val title: String?
    val subtitle: String?
    val contentType: String
    val mediaPreviewUrl: String?
    val mediaSlideShowUrl: String?
    val mediaPreviewFallback: Int
    val rubricId: Long?
        get() = null
}
