/*
 * Saves a string under USER_KEY and the language "en" through one SecurePrefsDataStore, after
 * installing the key store provider. A second instance built on the same application must read
 * both values back, so they are stored, not held in the first instance. setLanguageCode suspends,
 * hence runBlocking.
 */
package com.synelin.playvod.datasource.utils

import org.robolectric.RuntimeEnvironment
import com.quadania.host.AndroidKeyStoreProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecurePrefsDataStoreTest {

    @Test
    fun savedValuesAreReadByANewInstance() {
        AndroidKeyStoreProvider.install()
        val first = SecurePrefsDataStore(RuntimeEnvironment.getApplication())
        first.saveDataAsString(USER_KEY, "{\"id\":\"1001\"}")
        runBlocking { first.setLanguageCode("en") }

        val second = SecurePrefsDataStore(RuntimeEnvironment.getApplication())
        assertEquals("{\"id\":\"1001\"}", second.getSavedDataString(USER_KEY))
        assertEquals("en", second.languageCodeString)
    }
}
