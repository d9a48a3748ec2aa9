/*
 * A callback that pairs each media it receives with one fixed delivery. It appends the pair to a
 * list owned by the caller, in the order the calls arrive.
 */
package com.fenvitix.playvod.ui.home

import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playvod.datasource.models.user.DeliveryList

class MapMediaDeliveryCollector(
    private val localList: MutableList<Pair<MediaDTO, DeliveryList.Delivery>>,
    private val delivery: DeliveryList.Delivery,
) : (MediaDTO) -> Unit {
    override fun invoke(media: MediaDTO) {
        localList.add(media to delivery)
    }
}
