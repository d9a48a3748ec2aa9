/*
 * Adapts a preferences flow into a flow of download delivery lists; each collector is wrapped in
 * DeliveryListCollector, which does the lookup and decoding.
 */
package com.synelin.playvod.datasource.utils

import androidx.datastore.preferences.core.Preferences
import com.synelin.playvod.datasource.models.user.DeliveryList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeliveryListFlow(
    private val flow: Flow<Preferences>,
    private val store: SecurePrefsDataStore
) : Flow<List<DeliveryList.Delivery>?> {
    override suspend fun collect(collector: FlowCollector<List<DeliveryList.Delivery>?>) {
        // Collection runs upstream afresh per call.
        flow.collect(
            DeliveryListCollector(
                collector = collector,
                store = store
            )
        )
    }
}
