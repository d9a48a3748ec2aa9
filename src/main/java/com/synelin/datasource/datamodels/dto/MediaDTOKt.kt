/*
 * Helpers over MediaDTO parts: joining singer names into one comma-separated string, and picking
 * the cover whose parsed ratio lies nearest a target.
 */
package com.synelin.datasource.datamodels.dto

import kotlin.math.abs

/**
 * Appends ", " after every name, then strips the trailing one, so names A and B give "A, B".
 */
internal fun formatAuthors(artist: MediaDTO.ArtistContainer?): String =
    artist?.singer?.fold("") { acc, singer -> "$acc${singer.name}, " }
        ?.removeSuffix(", ").orEmpty()

// Ratios are parsed from strings; a current closest cover without a ratio counts as ratio 0.
fun List<MediaDTO.CoverModel>.findClosestCoverRatio(targetRatio: Float): MediaDTO.CoverModel? {
    var closest: MediaDTO.CoverModel? = this.firstOrNull()

    forEach { coverModel ->
        val ratio = coverModel.ratio ?: return@forEach
        val distance = abs((ratio.toFloatOrNull() ?: return@forEach) - targetRatio)
        if (distance == 0f) {
            return coverModel
        }
        // Example: target 1.5 with the first cover unparseable counts as 0, so distance 1.5; a
        // cover with ratio 1.0 (distance 0.5) replaces it.
        val existingDistance = abs((closest?.ratio?.toFloatOrNull() ?: 0f) - targetRatio)
        if (distance < existingDistance) {
            closest = coverModel
        }
    }
    return closest
}
