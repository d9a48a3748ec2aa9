/*
 * Runs one download through DownloadManager against a DownloadService set up by Robolectric. It
 * covers start, polling until done, listing, lookup, the offline playback intent, reading the
 * stored download back through a second service instance, and deletion. Each intent that
 * DownloadManager starts is taken with nextStartedService and passed to onStartCommand, with
 * startId 1 for the download and 2 for the deletion.
 */
package com.synelin.playermanager.managers

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.branovex.android.drm.DrmTodayConfiguration
import com.branovex.sdk.downloader.DownloadService
import com.branovex.sdk.downloader.DownloadServiceBinder
import com.synelin.playermanager.utilities.BundleBuilder
import com.synelin.playermanager.utilities.DrmConfigurator
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** Front end B's download: started, listed, looked up, played offline, kept by the service, deleted. */
    @Test
    fun startsListsFindsPlaysAndDeletesADownload() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val service = Robolectric.setupService(DownloadService::class.java)
        // Binding to the DownloadService component hands out this service's binder, so
        // DownloadManager.setup binds to the same instance the test drives.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, DownloadService::class.java), service.onBind(null)
        )
        DownloadManager.setup(app)
        // Idling the main looper delivers the queued bind result before the download starts.
        shadowOf(Looper.getMainLooper()).idle()
        // the service's intents are handed to it below (Robolectric runs no service by itself)
        shadowOf(app).clearStartedServices()
        File(folder.root, "seg0.ts").writeText("media")
        val stream = File(folder.root, "media.m3u8")
        // The segment holds the 5 bytes "media" and the playlist has 68 bytes, so the expected
        // size below is 73.
        stream.writeText("#EXTM3U\n#EXT-X-TARGETDURATION:6\n#EXTINF:6.0,\nseg0.ts\n#EXT-X-ENDLIST\n")

        DownloadManager.startDownload(
            app, "42", "file://${stream.absolutePath}",
            DrmConfigurator.getConfiguration("7", "asset-42", "session-1", "token-1"),
            BundleBuilder().put("META_DATA", "{}").put("SERIES_ID", "3").put("SERIES_TITLE", "Series").get()
        )
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        val size = stream.length() + "media".length // listed with the content's size from the start
        val end = System.currentTimeMillis() + 10000
        // Loops until the download is found and checkState gives true, failing after 10 seconds.
        // Each round also asserts estimatedSize, so the size must be right from the first lookup
        // onward. A missing download makes the let give null, which keeps the loop going.
        while (DownloadManager.getDownloadById("42")?.let { assertEquals(size, it.estimatedSize); DownloadManager.checkState(it) } != true) {
            assertTrue("download not done", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
        DownloadManager.updateDownloadList()
        assertEquals(listOf("42"), DownloadManager.downloadListViewModel.updateAvailable.map { it.id })
        // single() fails unless exactly one download is held.
        val download = DownloadManager.downloads.single()
        assertEquals("Series", download.headerParams.getString("SERIES_TITLE"))
        val local = File(download.localManifestUrl!!.removePrefix("file://"))
        assertEquals("media", File(local.parentFile, "seg0.ts").readText())

        DownloadManager.startPlaybackFor(download, app)
        // Offline playback starts an activity whose INTENT_URL is the local manifest URL, not the
        // remote one.
        assertEquals(download.localManifestUrl, shadowOf(app).nextStartedActivity.getStringExtra("INTENT_URL"))

        // kept: a new service reads it back with its DRM configuration
        val kept = (Robolectric.setupService(DownloadService::class.java).onBind(null) as DownloadServiceBinder)
            .findDownloadById("42")
        // The second service's copy keeps the DRM asset id given to DrmConfigurator and the same
        // 73-byte size.
        assertEquals("asset-42", (kept.drmConfiguration as DrmTodayConfiguration).assetId)
        assertEquals(size, kept.estimatedSize)

        // Deletion goes through a second service intent; afterwards the list is empty, the lookup
        // gives null, and the download's folder is gone.
        DownloadManager.deleteDownloadAction("42")
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 2)
        DownloadManager.updateDownloadList()
        assertTrue(DownloadManager.downloadListViewModel.updateAvailable.isEmpty())
        assertNull(DownloadManager.getDownloadById("42"))
        assertFalse(local.parentFile.exists())
    }
}
