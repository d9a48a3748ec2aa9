/*
 * Orders (item, Delivery) pairs by DRM end date, earliest first, parsing each date with the
 * yyyy-MM-dd HH:mm:ss pattern. Elements that are not such Pairs make the cast throw, and a missing
 * date sorts first.
 */
package com.fenvitix.playvod.ui.home

import com.synelin.playvod.datasource.models.user.DeliveryList
import com.synelin.playvod.datasource.utils.Utilities

public class ExpirationDateAscComparator<T> : Comparator<T> {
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
        return compareValues(date1, date2)
    }
}
