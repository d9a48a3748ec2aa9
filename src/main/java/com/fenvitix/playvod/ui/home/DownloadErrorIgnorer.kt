package com.fenvitix.playvod.ui.home

/**
 * Drops the error; nothing is logged and no state changes.
 */
public object DownloadErrorIgnorer: (Error) -> Unit {
    override fun invoke(
        it: Error,
    ) {
        // The error is ignored.
    }
}
