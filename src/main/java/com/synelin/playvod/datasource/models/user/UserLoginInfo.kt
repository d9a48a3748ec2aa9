package com.synelin.playvod.datasource.models.user

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Answer of the login, token login, sign up and transaction calls: the id of the user, whose
 * account is then read with accountinfo.
 */
@Serializable
data class UserLoginInfo(
    val code: Long? = null,
    val error: Long? = null,
    val data: Data
) {
    @Serializable
    data class Data(
        @SerialName("user_id") val userID: String
    )
}
