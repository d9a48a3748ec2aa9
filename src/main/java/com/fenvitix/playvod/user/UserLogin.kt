/*
 * Sealed root type of login inputs accepted by login and signup.
 */
package com.fenvitix.playvod.user

sealed interface UserLogin
