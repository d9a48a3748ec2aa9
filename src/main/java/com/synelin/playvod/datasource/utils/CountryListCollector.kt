/*
 * Decodes the debug country list from each preferences snapshot using the store's Json and emits
 * it downstream.
 */
package com.synelin.playvod.datasource.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

class CountryListCollector(
    private val collector: FlowCollector<List<String>?>,
    private val store: SecurePrefsDataStore,

    ) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(
            value[SecurePrefsDataStore.PreferencesKeys.DEBUG_COUNTRY_LIST]?.let {
                store.json.decodeFromString(
                    ListSerializer(String.serializer()).nullable,
                    it
                )
            }
        )
    }
}
