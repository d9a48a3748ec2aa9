package com.synelin.playermanager.managers

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.branovex.android.drm.DrmConfiguration
import com.branovex.sdk.downloader.Download
import com.branovex.sdk.downloader.DownloadService
import com.branovex.sdk.downloader.DownloadServiceBinder
import com.synelin.playermanager.activities.PlaybackActivity
import com.synelin.playermanager.datamodel.DownloadsViewModel
import com.synelin.playermanager.utilities.DownloaderUtils

/**
 * The downloads of front end B, kept by the player SDK's download service: started, listed, looked
 * up, deleted and played offline. The list that the screens observe is
 * [DownloadsViewModel.updateAvailable], refreshed by [updateDownloadList] on each of the service's
 * updates.
 */
object DownloadManager {
    /** The player SDK's download service; its binder is a DownloadServiceBinder. */
    private const val DOWNLOAD_SERVICE = "com.branovex.sdk.downloader.DownloadService"

    val downloadListViewModel = DownloadsViewModel()

    private lateinit var context: Context
    private var binder: DownloadServiceBinder? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            binder = service as DownloadServiceBinder
            updateDownloadList()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            binder = null
        }
    }

    private val updates = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = updateDownloadList()
    }

    /** Binds the download service; the list fills once it is connected and follows its updates. */
    fun setup(context: Context) {
        this.context = context.applicationContext
        this.context.bindService(
            Intent().setClassName(this.context, DOWNLOAD_SERVICE), connection, Context.BIND_AUTO_CREATE
        )
        ContextCompat.registerReceiver(
            this.context, updates, IntentFilter(DownloadService.ACTION_UPDATED), ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    /** The downloads of the service, empty until it is connected. */
    fun getDownloads(): List<Download> = binder?.downloads ?: emptyList()

    val downloads: List<Download>
        @JvmName("downloadList") get() = getDownloads()

    fun getDownloadById(id: String): Download? = binder?.findDownloadById(id)

    /** A download can be played offline once all its tracks are loaded. */
    fun checkState(download: Download): Boolean = download.state == Download.STATE_DONE

    /**
     * Downloads the stream into the download folder of the id; the header params (media JSON,
     * series id and title) stay with the download.
     */
    fun startDownload(
        context: Context, id: String, url: String, drmConfiguration: DrmConfiguration, headerParams: Bundle
    ) {
        context.startService(
            Intent("DOWNLOAD").setClassName(context, DOWNLOAD_SERVICE)
                .putExtra("INTENT_URL", url)
                .putExtra("INTENT_DRM_CONFIGURATION", drmConfiguration)
                .putExtra("INTENT_DOWNLOAD_ID", id)
                .putExtra("INTENT_DOWNLOAD_FOLDER", DownloaderUtils.getDownloadFolder(context, id))
                .putExtra("INTENT_HEADER_PARAMS_BUNDLE", headerParams)
        )
    }

    /** Deletes the download and its files. */
    fun deleteDownloadAction(id: String) {
        context.startService(
            Intent("DELETE").setClassName(context, DOWNLOAD_SERVICE).putExtra("INTENT_DOWNLOAD_ID", id)
        )
    }

    /** Plays the downloaded copy with its stored DRM configuration (offline licence). */
    fun startPlaybackFor(download: Download, context: Context) {
        context.startActivity(
            Intent(context, PlaybackActivity::class.java)
                .putExtra("INTENT_URL", download.localManifestUrl)
                .putExtra("INTENT_DRM_CONFIGURATION", download.drmConfiguration)
                .putExtra("INTENT_DOWNLOAD_FOLDER", download.localBaseFolder?.absolutePath)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** Puts the service's current downloads into the list that the screens observe. */
    fun updateDownloadList() {
        val list = getDownloads()
        downloadListViewModel.updateAvailable.clear()
        downloadListViewModel.updateAvailable.addAll(list)
    }
}
