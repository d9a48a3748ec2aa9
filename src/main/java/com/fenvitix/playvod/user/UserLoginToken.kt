package com.fenvitix.playvod.user

/**
 * A login by an authentication token (auto login from a link or a stored user).
 */
data class UserLoginToken(
    val token: String
): UserLogin
