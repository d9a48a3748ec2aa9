/*
 * Carries a user account record that kotlinx.serialization converts to and from its serialized
 * form, with offer going through a custom serializer.
 */
package com.synelin.playvod.datasource.models.user

import kotlinx.serialization.Serializable

/**
 * With no defaults declared, every key is required by default, and nullable ones accept an
 * explicit null.
 */
@Serializable
data class User(
    val id: String,
    val msisdn: String?,
    val email: String?,
    val firstname: String?,
    val lastname: String?,
    val credits: Int?,
    val unlimited: Boolean?,
    val subscribed: Boolean,
    val isSuspended: Boolean,
    val endSuspensionDate: Long?,
    val token: String?,
    val nextInvoiceDate: Long?,
    val startSubscriptionDate: Long?,
    val endSubscriptionDate: Long?,
    val hasEverSubbed: Boolean,
    @Serializable(with = AccountInfo.OfferSerializer::class)
    val offer: AccountInfo.Offer?
)
