/*
 * Wraps content in MaterialTheme with the app's colors, typography and shapes. Both palettes hold
 * the same color values, so they differ only in the isLight flag that their builders set.
 */
package com.fenvitix.playvod.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Slots not listed here, such as error and onSecondary, keep the darkColors defaults.
 */
private val DarkColorPalette = darkColors(
    //Text colors
    primary = Color.White,
    primaryVariant = PurpleLight,
    secondary = YellowFocus,
    secondaryVariant = PurpleBorders,
    background = PurpleBackground,
    surface = PurpleBackgroundSecondary,
    onPrimary = Color.Black,
    onBackground = Color.White,
    onSurface = Color.White,
    onError = RedWarning
)

private val LightColorPalette = lightColors(
    primary = Color.White,
    primaryVariant = PurpleLight,
    secondary = YellowFocus,
    secondaryVariant = PurpleBorders,
    background = PurpleBackground,
    surface = PurpleBackgroundSecondary,
    onPrimary = Color.Black,
    onBackground = Color.White,
    onSurface = Color.White,
    onError = RedWarning
)

@Composable
fun PlayVODTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // darkTheme defaults to the system setting, but callers can force either palette.
    val colors = if (darkTheme) {
        DarkColorPalette
    } else {
        LightColorPalette
    }

    // content renders inside this scope, so MaterialTheme.colors, typography and shapes read there
    // return these values.
    MaterialTheme(
        colors = colors,
        typography = Typography,
        shapes = Shapes,
        content = content
    )
}
