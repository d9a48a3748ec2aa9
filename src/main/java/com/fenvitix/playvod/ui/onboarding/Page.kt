package com.fenvitix.playvod.ui.onboarding

// Represents the pages from the onboarding

sealed class Page {
    /**
     * Sealed, so a when over pages needs no else branch.
     */
    object TonsOfMovies : Page()
    object NoStress : Page()
    object NoWifi : Page()
}
