/*
 * Category of a purchase as decided by getPurchaseType; it picks the DVPass request builder and
 * the follow-up update.
 */
package com.fenvitix.playvod.viewmodels

enum class PurchaseType {
    SUBSCRIPTION, ONDEMAND, CREDITS
}
