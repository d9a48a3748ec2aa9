package com.fenvitix.playvod.theme

import androidx.compose.material.Typography

// The Material type scale of the app; its defaults are kept.
val Typography = Typography()
