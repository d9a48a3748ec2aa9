/*
 * Turns an index-and-item key function into an index-only one using the held list.
 */
package com.fenvitix.playvod.ui.main.zoom

import com.synelin.datasource.datamodels.dto.MediaDTO

internal class ItemKeyLambda(
    private val key: (
        index: Int,
        item: MediaDTO,
    ) -> Any,
    private val items: List<MediaDTO>,
) : Function1<Int, Any> {
    /**
     * An out-of-range index throws.
     */
    override fun invoke(
        p1: Int,
    ) = key(p1, items[p1])
}
