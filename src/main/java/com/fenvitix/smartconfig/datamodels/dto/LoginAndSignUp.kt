/*
 * Carries login and sign-up options plus account-related URLs as a serializable value object.
 */
package com.fenvitix.smartconfig.datamodels.dto

import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so decoding tolerates any missing key and leaves that field
 * null.
 */
@Serializable
data class LoginAndSignUp(
    val loginTypes: List<String>? = null,
    val signUpTypes: List<String>? = null,
    val forgotPasswordURL: String? = null,
    val changeLoginURL:String? = null,
    val changePasswordURL:String? = null,
    val userDeleteURL:String? = null,
    val signUpURL: String? = null
)
