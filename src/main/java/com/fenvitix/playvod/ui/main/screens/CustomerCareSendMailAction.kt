/*
 * No-argument callback that calls Utils' sendMail extension on the stored context with the stored
 * address and an empty string.
 */
package com.fenvitix.playvod.ui.main.screens

import android.content.Context
import com.fenvitix.playvod.utils.Utils

class CustomerCareSendMailAction(private val context: Context, private val email: String) :
    () -> Unit {
    override operator fun invoke() {
        with(Utils) { context.sendMail(email, "") }
    }
}
