/*
 * Checks and requests the storage write permission, and builds per-download folder paths. A null
 * activity or context ends in a NullPointerException.
 */
package com.synelin.playermanager.utilities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import java.io.File

object DownloaderUtils {
    /**
     * Request code for the permission prompt. Match it in the permission result callback.
     */
    val PERMISSION_REQUEST = 1

    fun checkAndAskPermissions(activity: Activity?){
        val askPermission = !havePermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            activity
        )

        if (askPermission) {
            ActivityCompat.requestPermissions(activity!!,arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSION_REQUEST)
        }
    }

    fun havePermission(permission: String?, context: Context?): Boolean {
        val result = ContextCompat.checkSelfPermission(
            context!!,
            permission!!
        )
        return result == PackageManager.PERMISSION_GRANTED
    }

    fun getDownloadFolder(context: Context, downloadId: String): String {
        // Falls back to internal storage when external storage is unavailable. For example,
        // downloadId "abc" gives the path <dir>/abc.
        val external = context.getExternalFilesDir(null) ?: context.filesDir
        return File(external, downloadId).absolutePath
    }
}
