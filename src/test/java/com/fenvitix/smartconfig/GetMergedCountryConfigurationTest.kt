/*
 * Unit tests for getMergedCountryConfiguration on a JSON fixture with three layers: common
 * settings, Android settings and a per-country list. A country's value wins over the Android
 * value, which wins over the common one, and nested objects such as paymentInfo are merged field
 * by field. The country lookup matches "fr" to "FR", and an unlisted country yields null.
 */
package com.fenvitix.smartconfig

import com.fenvitix.smartconfig.datamodels.dto.SmartConfigDTO
import com.fenvitix.smartconfig.repositories.configuration.getMergedCountryConfiguration
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class GetMergedCountryConfigurationTest {

    /**
     * ignoreUnknownKeys lets the fixture carry keys that SmartConfigDTO does not declare, without
     * the decode failing.
     */
    private val configuration = Json { ignoreUnknownKeys = true }.decodeFromString<SmartConfigDTO>(
        """
        {"code": 0, "error": 0, "data": {
          "commonConfig": {"minVersion": "1.0", "currencyCode": "EUR", "environment": "prod",
            "paymentInfo": {"storeLocale": {"countryCode": "FR"}, "subscription": {"enabledProducts": ["common.month"]}},
            "legals": {"privacyURL": "https://common/privacy", "customerCareEmail": "care@common"}},
          "androidConfig": {"minVersion": "4.0", "_packageName": "com.synelin.playvod.af",
            "legals": {"privacyURL": "https://android/privacy"}},
          "configs": [
            {"countryCode": "FR", "currencyCode": "XOF", "paymentInfo": {"storeLocale": {"countryCode": "SN"}}},
            {"countryCode": "CI", "minVersion": "5.0", "languageCodes": ["fr", "en"]}
          ]}}
        """
    )

    @Test
    fun countryEntryWinsThenAndroidThenCommonLeafByLeaf() {
        // The lower-case code still finds the FR entry.
        val config = configuration.getMergedCountryConfiguration("fr")!!
        assertEquals("FR", config.countryCode)
        // FR overrides the common EUR with XOF.
        assertEquals("XOF", config.currencyCode)
        // FR sets no minVersion, so the Android layer's 4.0 wins over the common 1.0.
        assertEquals("4.0", config.minVersion)
        // The Android layer's "_packageName" key is read back as packageName.
        assertEquals("com.synelin.playvod.af", config.packageName)
        assertEquals("prod", config.environment)
        // storeLocale comes from FR while subscription (next line) comes from the common layer, so
        // paymentInfo is merged field by field.
        assertEquals("SN", config.paymentInfo?.storeLocale?.countryCode)
        assertEquals(listOf("common.month"), config.paymentInfo?.subscription?.enabledProducts)
        // legals are taken whole from the first layer that has them
        assertEquals("https://android/privacy", config.legals?.privacyURL)
        assertNull(config.legals?.customerCareEmail)

        // CI sets its own minVersion, so 5.0 wins over both lower layers.
        assertEquals("5.0", configuration.getMergedCountryConfiguration("CI")!!.minVersion)
    }

    @Test
    fun aCountryThatTheConfigurationDoesNotListGetsNone() {
        assertNull(configuration.getMergedCountryConfiguration("US"))
    }
}
