/*
 * Immutable settings for a configuration service: name, credentials, application id, wanted
 * version and an optional forced country.
 */
package com.fenvitix.smartconfig

data class ServiceConfig(
    val name: String,
    val secret: String,
    val forcedCountry: String? = null,
    val login: String,
    val password: String,
    val applicationId: String,
    val wantedVersion: String
)
