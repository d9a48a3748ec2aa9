/*
 * Names the two screens the authentication dialog can show, Login and Signup.
 */
package com.fenvitix.playvod.ui.loginsignup

enum class AuthenticatorScreen {Login, Signup}
