/*
 * Wraps a context and phone number in a no-argument callback that hands the number to Utils' dial
 * extension.
 */
package com.fenvitix.playvod.ui.main.screens

import android.content.Context
import com.fenvitix.playvod.utils.Utils

class CustomerCareDialAction(private val context: Context, private val phoneNumber: String) :
    () -> Unit {
    override operator fun invoke() {
        with(Utils) { context.dial(phoneNumber) }
    }
}
