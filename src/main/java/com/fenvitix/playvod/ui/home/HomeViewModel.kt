package com.fenvitix.playvod.ui.home

/**
 * Page size of 50 items.
 */
private const val ITEMS_PER_PAGE = 50
