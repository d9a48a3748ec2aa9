package com.synelin.playvod.datasource.entities

/**
 * Every value must be a non-null String to fit HashMap<String, String>; keys are the snake_case
 * names used downstream.
 */
fun ProductDvEntity.toHashMap(): HashMap<String, String> {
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
