/*
 * Orders deliveries by their DRM end date, parsed from the pattern "yyyy-MM-dd HH:mm:ss" and
 * compared as epoch milliseconds.
 */
package com.fenvitix.playvod.ui.home

import com.synelin.playvod.datasource.models.user.DeliveryList
import com.synelin.playvod.datasource.utils.Utilities

class DeliveryEndDateComparator : Comparator<DeliveryList.Delivery> {
    override fun compare(
        a: DeliveryList.Delivery,
        b: DeliveryList.Delivery,
    ): Int {
        val d1 = Utilities.stringToDate(a.endDrmDate, "yyyy-MM-dd HH:mm:ss")?.time
        val d2 = Utilities.stringToDate(b.endDrmDate, "yyyy-MM-dd HH:mm:ss")?.time
        // compareValues treats null as smaller than any value, so a delivery whose date yields
        // null sorts before every dated one, and two null dates compare as equal.
        return compareValues(d1, d2)
    }
}
