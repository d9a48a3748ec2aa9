/*
 * Exposes a preferences flow as a flow of the selected language string, delegating each snapshot
 * to LanguageSelectedCollector.
 */
package com.synelin.playvod.datasource.utils

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LanguageSelectedFlow(private val flow: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(LanguageSelectedCollector(collector))
    }
}
