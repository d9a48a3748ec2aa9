package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

/**
 * Data class that holds all legal information and links
 */
@Serializable
data class Legals(
    /**
     * Customer care contact
     */
    val customerCareEmail: String? = null,

    /**
     * Link to terms and conditions
     */
    val termsAndConditionsURL: String? = null,

    /**
     * Link to subscriptions terms and conditions
     */
    val subscriptionTermsAndConditionsURL: String? = null,

    /**
     * Link to privacy TOS
     */
    val privacyURL: String? = null,

    /**
     * Customer care address
     */
    val customerCareStreetAddress: String? = null,

    /**
     * Customer care phone
     */
    val customerCarePhone: String? = null,

    /**
     * Customer care link
     */
    val customerCareURL: String? = null,

    /**
     * Help link
     */
    val faqURL: String? = null
)
