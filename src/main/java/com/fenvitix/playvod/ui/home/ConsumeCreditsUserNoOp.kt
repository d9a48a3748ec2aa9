/*
 * Provides a shared callback that accepts a User and deliberately does nothing with it.
 */
package com.fenvitix.playvod.ui.home

import com.synelin.playvod.datasource.models.user.User

object ConsumeCreditsUserNoOp : (User) -> Unit {
    override fun invoke(p1: User) = Unit
}
