/*
 * Checks that GalaxyService.placeHolder("movie") gives the id of the app drawable named
 * previewplaceholder, and that this id loads as a drawable in the Robolectric context.
 */
package com.synelin.datasource

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaceholderResourceTest {

    @Test
    fun theDefaultPreviewPlaceholderIsADrawableOfTheApp() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val id = GalaxyService.placeHolder("movie")
        assertEquals("previewplaceholder", context.resources.getResourceEntryName(id))
        assertNotNull(context.getDrawable(id))
    }
}
