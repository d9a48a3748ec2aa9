/*
 * Robolectric tests of GalaxyService against BackendServer, which is started before each test
 * together with a service configuration built from a lambda. One test walks rubric lists, paging
 * of a rubric's contents, a series collection and its seasons. The other expects a request for an
 * unknown rubric to throw.
 */
package com.synelin.datasource

import com.quadania.backend.BackendServer
import com.synelin.datasource.datamodels.GalaxyServiceConfiguration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GalaxyServiceTest {

    @Before
    fun configure() {
        BackendServer.start()
        GalaxyService.configure { GalaxyServiceConfiguration(apikey = "key", apiSecretKey = "secret") }
    }

    @Test
    fun rubricsContentsPagesAndCollections() = runBlocking {
        val rubrics = GalaxyService.getRubricListFor(campaignId = 77, languageCode = "fr", countryCode = "GA", page = 1)
        assertTrue(rubrics!!.data.rubricList!!.any { it.rubricId == 1000L })

        // Rubric "1002" holds 3 items. With 2 per page, page 1 gives 2 items and page 2 gives 1,
        // and that 1 must not repeat any item of page 1.
        val first = GalaxyService.getContentListFor(77, "1002", "fr", "GA", itemsPerPage = 2, page = 1)!!.data!!
        val second = GalaxyService.getContentListFor(77, "1002", "fr", "GA", itemsPerPage = 2, page = 2)!!.data!!
        assertEquals(3, first.totalItems)
        assertEquals(2, first.contentList!!.size)
        assertEquals(1, second.contentList!!.size)
        assertTrue(first.contentList!!.none { it.contentId == second.contentList!![0].contentId })

        // Rubric 1003's collection holds only series 200. Its seasons, asked for by that content
        // id, come back as 210 then 220.
        val series = GalaxyService.getContentCollection(77, "fr", "GA", rubricId = 1003)!!.data!!.contentList!!
        assertEquals(listOf(200), series.map { it.contentId })
        val seasons = GalaxyService.getContentListForCollection(77, "fr", "GA", contentId = series[0].contentId!!)
        assertEquals(listOf(210, 220), seasons!!.data!!.contentList!!.map { it.contentId })
    }

    @Test
    fun unknownRubricFails() = runBlocking {
        // runCatching turns the thrown exception into a value; exceptionOrNull is null only if the
        // call returned normally.
        val error = runCatching {
            GalaxyService.getRubricListFor(rubricId = 999, campaignId = 77, languageCode = "fr", countryCode = "GA", page = 1)
        }.exceptionOrNull()
        assertNotNull(error)
        assertEquals("fatal: unsupported", error!!.message)
    }
}
