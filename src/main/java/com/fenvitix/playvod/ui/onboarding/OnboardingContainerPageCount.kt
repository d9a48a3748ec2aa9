package com.fenvitix.playvod.ui.onboarding

/**
 * Lambda reading pages.size on each call rather than storing a fixed count.
 */
private val pageCount = { pages.size }
