/*
 * Adapts a preferences flow into a flow of the debug country list, decoding through
 * CountryListCollector.
 */
package com.synelin.playvod.datasource.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CountryListFlow(
    private val flow: Flow<Preferences>,
    private val store: SecurePrefsDataStore
) : Flow<List<String>?> {
    override suspend fun collect(collector: FlowCollector<List<String>?>) {
        // Every collect call subscribes upstream anew; nothing is cached between collectors.
        flow.collect(
            CountryListCollector(
                collector = collector,
                store = store
            )
        )
    }
}
