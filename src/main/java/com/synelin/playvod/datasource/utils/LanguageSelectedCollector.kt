/*
 * Forwards the selected-language preference from each snapshot downstream, emitting null while the
 * key is unset; no decoding is done.
 */
package com.synelin.playvod.datasource.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LanguageSelectedCollector(private val collector: FlowCollector<String?>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[SecurePrefsDataStore.PreferencesKeys.LANGUAGE_SELECTED])
    }
}
