package com.fenvitix.playvod.viewmodels

/**
 * Durations in milliseconds, e.g. 30 * 1000 = 30 s.
 */
private const val FIVE_SECONDS = 5000L

private const val THIRTY_SECONDS = 30 * 1000L

private const val SIXTY_SECONDS = 60 * 1000L
