/*
 * Logs an error's message, or a fallback text when it is null.
 */
package com.fenvitix.playvod.viewmodels

import android.util.Log

internal val DvPassResponseErrorLogger: (Error) -> Unit = { error ->
    Log.e("handle Purchase", error.message ?: "unknown error")
}
