/*
 * Defines the app's fixed colors, and several of them feed the Material palettes in Theme.kt.
 */
package com.fenvitix.playvod.theme

import androidx.compose.ui.graphics.Color

val PurpleBackground = Color(0xFF1D0C22)

val PurpleBorder = Color(0xFF3C2C46)

val PurpleBackgroundSecondary = Color(0xFF2D1A33)

val PurpleBackgroundModal = Color(0xFF261839)

val PurpleLight = Color(0xFF988FB7)

val PurpleCredits = Color(0xFF6E6785)

val PurpleTextSecondary = Color(0xFFB4ABD6)

val PurpleBorders = Color.LightGray

val TextMainWhite = Color.White

val YellowFocus = Color(0xFFFBD33F)

val RedWarning = Color(0XFFFC3F55)

val bottomNavigationItemColor = Color.White

val textFieldColor = Color(0XFF1C0C31)

/**
 * Three light gray shades at alpha 0.9, 0.2 and 0.9, so a gradient across them fades out in the
 * middle.
 */
val ShimmerColorShades =
    listOf(
        Color.LightGray.copy(0.9f),
        Color.LightGray.copy(0.2f),
        Color.LightGray.copy(0.9f)
    )
