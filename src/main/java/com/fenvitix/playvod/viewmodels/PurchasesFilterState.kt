/*
 * Sort orders for purchases, by purchase date or by expiration, each in either direction, and each
 * holding its label's string resource id.
 */
package com.fenvitix.playvod.viewmodels

import com.fenvitix.playvod.R

enum class PurchasesFilterState(val textId: Int) {
    PURCHASE_DESC(R.string.SORT_PURCHASE_DESC),
    PURCHASE_ASC(R.string.SORT_PURCHASE_ASC),
    EXPIRATION_DESC(R.string.SORT_EXPIRATION_DESC),
    EXPIRATION_ASC(R.string.SORT_EXPIRATION_ASC)
}
