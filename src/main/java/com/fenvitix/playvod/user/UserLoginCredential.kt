/*
 * Login input pairing a typed identifier value with its password.
 */
package com.fenvitix.playvod.user

data class UserLoginCredential(
    val type: UserLoginCredentialType,
    val value: String,
    val password: String
): UserLogin
