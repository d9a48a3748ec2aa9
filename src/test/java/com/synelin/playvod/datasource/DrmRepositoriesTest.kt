/*
 * Robolectric tests of two DRM-related repositories against BackendServer, each built on a
 * SecurePrefsDataStore created in setUp. SmartVideoRepository must give a DRM configuration for
 * content 103 with no errors. For content 101 with "1002" it must give null and pass exactly one
 * error to the callback. StarzPlayRepository must give a token for pid "p1" and null for an empty
 * pid.
 */
package com.synelin.playvod.datasource

import org.robolectric.RuntimeEnvironment
import com.quadania.backend.BackendServer
import com.synelin.playvod.datasource.starzplayrepository.StarzPlayRepository
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import com.synelin.playvod.datasource.virgowatchrepository.SmartVideoRepository
import io.ktor.http.Url
import com.quadania.host.AndroidKeyStoreProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DrmRepositoriesTest {
    private lateinit var prefs: SecurePrefsDataStore

    @Before
    fun setUp() {
        BackendServer.start()
        // The key store provider is installed before the data store is built.
        AndroidKeyStoreProvider.install()
        prefs = SecurePrefsDataStore(RuntimeEnvironment.getApplication())
    }

    @Test
    fun drmSessionOfAFreeFilm() = runBlocking {
        val errors = mutableListOf<Error>()
        // Errors reach the test only through the callback lambda, which appends each one to the
        // list.
        val drm = SmartVideoRepository(prefs).getDrmConfig(false, null, 103, null, null, true, { errors += it }, "GA")
        assertEquals(emptyList<Error>(), errors)
        assertTrue(drm!!.stream.contains("103"))
        assertEquals("asset-103-stream", drm.assets.stream)
    }

    @Test
    fun drmSessionRefusedWithoutDelivery() = runBlocking {
        val errors = mutableListOf<Error>()
        val drm = SmartVideoRepository(prefs).getDrmConfig(false, "1002", 101, null, null, true, { errors += it }, "GA")
        assertNull(drm)
        assertEquals(1, errors.size)
    }

    @Test
    fun starzPlayToken() = runBlocking {
        val token = StarzPlayRepository(Url("https://api.example/prod/get-starzplay-token"), prefs).getToken(pid = "p1")
        assertTrue(token!!.token.isNotEmpty())
        // drm_info is a byte array; String decodes it as UTF-8 and it must mention the pid.
        assertTrue(String(token.drm_info).contains("p1"))
    }

    @Test
    fun starzPlayTokenRefusedGivesNull() = runBlocking {
        assertNull(StarzPlayRepository(Url("https://api.example/prod/get-starzplay-token"), prefs).getToken(pid = ""))
    }
}
