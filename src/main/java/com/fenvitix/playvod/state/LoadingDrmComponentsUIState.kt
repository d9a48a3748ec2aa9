/*
 * Immutable snapshot of two independent loading flags, both false by default.
 */
package com.fenvitix.playvod.state

data class LoadingDrmComponentsUIState(
    val playIsLoading :Boolean =false,
    val downloadIsLoading :Boolean=false
)
