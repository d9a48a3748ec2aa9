/*
 * Enum of content kinds, where SerialName sets the text written and read by serialization.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class ContentType(val serialName: String) {
    @SerialName("Movie")
    Movie("Movie"),

    /**
     * The serialized text contains a space, so it differs from the constant name SeriesEpisode.
     */
    @SerialName("Series episode")
    SeriesEpisode("Series episode"),

    @SerialName("Series")
    Series("Series");

}
