/*
 * Serializable holder for a username, password and product, published and rubric strings; every
 * field defaults to null, so omitted keys decode as null.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

@Serializable
data class FeedPlatform (
    val username: String? = null,
    val password: String? = null,
    val product: String? = null,
    val published: String? = null,
    val rubric: String? = null,
)
