/*
 * Defines the fixed set of navigation destinations, each pairing a route string with normal and
 * selected icon drawables, a title string resource and a root label. Being sealed, every
 * destination is one of these objects, so a when over them can be exhaustive.
 */
package com.fenvitix.playvod.ui.main.components

import com.fenvitix.playvod.R

sealed class NavigationItem(
    val route: String,
    val icon: Int,
    val selectedIcon: Int,
    val titleId: Int,
    val root: String
) {
    /**
     * Routes are matched as exact strings, and their case differs: "Home" and "Zoom" are
     * capitalized while the others are lowercase.
     */
    object Home : NavigationItem("Home", R.drawable.home_icon, R.drawable.home_selected_icon, R.string.HOME,"Home")
    object MyStuff : NavigationItem(
        "mystuff",
        R.drawable.user_icon,
        R.drawable.user_selected_icon,
        R.string.MYSTUFF,"My Stuff"
    )

    object Downloads : NavigationItem(
        "downloads",
        R.drawable.download_icon,
        R.drawable.download_selected_icon,
        R.string.DOWNLOADS,"Downloads"
    )

    object Settings : NavigationItem(
        "settings",
        R.drawable.user_icon,
        R.drawable.user_selected_icon,
        R.string.SETTINGS,"Settings"
    )

    /**
     * DebugView and Player have an empty root label, unlike the other destinations.
     */
    object DebugView : NavigationItem(
        "debug",
        R.drawable.user_icon,
        R.drawable.user_selected_icon,
        R.string.debug,""
        )
    object Player : NavigationItem(
        "play",
        R.drawable.user_icon,
        R.drawable.user_selected_icon,
        R.string.PLAY,""
    )

    /**
     * Zoom reuses Home's icons and root label, so it displays as part of Home.
     */
    object Zoom : NavigationItem(
        "Zoom",
        R.drawable.home_icon,
        R.drawable.home_selected_icon,
        R.string.zoom,"Home"
    )
}
