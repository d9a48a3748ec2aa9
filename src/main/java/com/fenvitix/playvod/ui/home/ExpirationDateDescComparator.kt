/*
 * Orders (item, Delivery) pairs by DRM end date, latest first, by passing the parsed times to
 * compareValues in swapped order. Elements must be Pairs with a Delivery second, and a missing
 * date sorts last.
 */
package com.fenvitix.playvod.ui.home

import com.synelin.playvod.datasource.models.user.DeliveryList
import com.synelin.playvod.datasource.utils.Utilities

public class ExpirationDateDescComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val date1 = (a as Pair<*, DeliveryList.Delivery>).second.endDrmDate?.let {
            Utilities.stringToDate(
                it, "yyyy-MM-dd HH:mm:ss"
            )
        }?.time
        val date2 = (b as Pair<*, DeliveryList.Delivery>).second.endDrmDate?.let {
            Utilities.stringToDate(
                it, "yyyy-MM-dd HH:mm:ss"
            )
        }?.time
        return compareValues(date2, date1)
    }
}
