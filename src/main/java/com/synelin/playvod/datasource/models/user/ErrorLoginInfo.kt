/*
 * Describes a login error response: a text code, a numeric error and a message string, none of
 * them nullable.
 */
package com.synelin.playvod.datasource.models.user

import kotlinx.serialization.Serializable

@Serializable
data class ErrorLoginInfo(
    val code: String,
    val error: Long,
    val messages: String
)
