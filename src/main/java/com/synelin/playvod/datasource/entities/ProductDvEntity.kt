/*
 * Models a content record whose thirteen optional string fields serialize under snake_case keys.
 * It can be built from a MediaDTO together with rubric and service identifiers, with some fields
 * fixed to set values. toHashMap then flattens it into a map whose keys match the serialized
 * names.
 */
package com.synelin.playvod.datasource.entities

import com.synelin.datasource.datamodels.dto.MediaDTO
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so decoding input that lacks any of these keys still succeeds
 * and leaves that property null.
 */
@Serializable
data class ProductDvEntity(
        @SerialName("service_category") val serviceCategory: String? = null,
        @SerialName("rubric_id") val rubricId: String? = null,
        @SerialName("rubric_name") val rubricName: String? = null,
        @SerialName("content_id") val contentId: String? = null,
        @SerialName("content_name") val contentName: String? = null,
        @SerialName("service_id") val serviceId: String? = null,
        @SerialName("service_name") val serviceName: String? = null,
        @SerialName("provider_name") val providerName: String? = null,
        @SerialName("provider_id") val providerId: String? = null,
        @SerialName("license_id") val licenseId: String? = null,
        @SerialName("license_name") val licenseName: String? = null,
        @SerialName("service_type") val serviceType: String? = null,
        @SerialName("content_type") val contentType: String? = null,
) {
    /**
     * Fixes serviceCategory to "vod" and serviceType to "app", and fills the service, provider and
     * license fields with empty strings. A null content or serviceId turns into the text "null"
     * through Kotlin's nullable toString, while a null content leaves contentName and contentType
     * null.
     */
    constructor(
            content: MediaDTO?,
            rubricId: String?,
            rubricName: String?,
            serviceId: Long?
    ) : this(
            serviceCategory = "vod",
            rubricId = rubricId,
            rubricName = rubricName,
            contentId = content?.contentId.toString(),
            contentName = content?.title,
            serviceId = serviceId.toString(),
            serviceName = "",
            providerName = "",
            providerId = "",
            licenseId = "",
            licenseName = "",
            serviceType = "app",
            contentType = content?.type
    )
}

/**
 * Keys are the snake_case names used downstream; a field left null gives a null value.
 */
fun ProductDvEntity.toHashMap(): HashMap<String, String?> {
    // The keys repeat the entity's @SerialName values, so the map mirrors its serialized form, and
    // the HashMap keeps no ordering of entries.
    return hashMapOf(
        "service_category" to this.serviceCategory,
        "rubric_id" to this.rubricId,
        "rubric_name" to this.rubricName,
        "content_id" to this.contentId,
        "content_name" to this.contentName,
        "content_name" to this.contentName,
        "service_id" to this.serviceId,
        "service_name" to this.serviceName,
        "provider_id" to this.providerId,
        "provider_name" to this.providerName,
        "license_name" to this.licenseName,
        "license_id" to this.licenseId,
        "service_type" to this.serviceType,
        "content_type" to this.contentType
    )
}
