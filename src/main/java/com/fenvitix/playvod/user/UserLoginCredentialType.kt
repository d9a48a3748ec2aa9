/*
 * Identifier kinds that say how a credential value is interpreted.
 */
package com.fenvitix.playvod.user

enum class UserLoginCredentialType {
    EMAIL,
    MSISDN
}
