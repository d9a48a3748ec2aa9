/*
 * Maps each preferences snapshot to the stored download delivery list, handing the raw string to
 * the store for decoding and emitting the result.
 */
package com.synelin.playvod.datasource.utils

import androidx.datastore.preferences.core.Preferences
import com.synelin.playvod.datasource.models.user.DeliveryList
import kotlinx.coroutines.flow.FlowCollector

class DeliveryListCollector(
    private val collector: FlowCollector<List<DeliveryList.Delivery>?>,
    private val store: SecurePrefsDataStore
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(
            value[SecurePrefsDataStore.PreferencesKeys.DOWNLOAD_DELIVERY_LIST]?.let {
                store.wrappingTryCatchDecodeOfDownloadDeliveryList(it)
            }
        )
    }
}
