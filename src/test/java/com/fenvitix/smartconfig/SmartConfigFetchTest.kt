/*
 * Against the backend that BackendServer.start() brings up before each test, this looks up the
 * device's country by IP, then fetches the merged configuration for that country together with the
 * country list. A country the configuration does not list yields a null configuration, with no
 * exception thrown.
 */
package com.fenvitix.smartconfig

import com.fenvitix.smartconfig.repositories.GeoIpRepository
import com.fenvitix.smartconfig.repositories.SmartConfigRepository
import com.fenvitix.smartconfig.repositories.configuration.getSmartConfigAndCountryList
import com.fenvitix.smartconfig.repositories.geoip.getCountryByIp
import com.fenvitix.smartconfig.services.NetworkService
import com.quadania.backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SmartConfigFetchTest {

    @Before
    fun startBackend() = BackendServer.start()

    @Test
    fun countryByIpThenItsConfiguration() = runBlocking {
        // The !! chain fails the test if the lookup returns no response or no data.
        val country = GeoIpRepository(NetworkService).getCountryByIp("playvod", "secret")!!.data!!.countryCode
        val (config, countries) = SmartConfigRepository(NetworkService)
            .getSmartConfigAndCountryList(country, "playvod", "secret", "com.synelin.playvod.af", "5.1.15")
        // The configuration returned must be the one for the country found by IP.
        assertEquals(country, config!!.countryCode)
        // Only a lower bound on the country list is asserted.
        assertTrue(countries.size >= 2)

        val unlisted = SmartConfigRepository(NetworkService)
            .getSmartConfigAndCountryList("US", "playvod", "secret", "com.synelin.playvod.af", "5.1.15")
        // For the unlisted country the pair's first element, the configuration, is null.
        assertNull(unlisted.first)
    }
}
