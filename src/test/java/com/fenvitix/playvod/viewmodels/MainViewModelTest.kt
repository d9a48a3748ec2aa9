package com.fenvitix.playvod.viewmodels

import com.fenvitix.playvod.bootMainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {

    @Test
    fun bootLoadsConfigurationCatalogueAndViewModels() {
        val main = bootMainViewModel()
        assertEquals("GA", main.appConfiguration?.countryCode)
        // the "free" rubric comes first among the home rubrics
        assertEquals(1004L, main.homeRubricList?.first()?.rubricId)
        assertTrue(main.suggestionList.second.isNotEmpty())
        assertNotNull(main.homeViewModel)
        assertNotNull(main.settingsViewModel)
        assertNotNull(main.debugViewModel)
    }

    @Test
    fun unlistedCountryGetsNoConfigurationNorViewModels() {
        val main = bootMainViewModel(forcedCountry = "US")
        assertNull(main.appConfiguration)
        assertNull(main.homeViewModel)
        assertNull(main.settingsViewModel)
    }
}
