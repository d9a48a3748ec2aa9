/*
 * Suspending login and signup return a User or null; failures reach the callback.
 */
package com.fenvitix.playvod.user

import com.synelin.playvod.datasource.models.user.User

interface UserAuthenticator {
    suspend fun login(userLogin: UserLogin, callback: (Error?) -> Unit): User?
    suspend fun signup(userLogin: UserLogin, callback: (Error?) -> Unit): User?
}
