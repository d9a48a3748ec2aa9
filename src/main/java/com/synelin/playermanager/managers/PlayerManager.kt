package com.synelin.playermanager.managers

import android.graphics.Bitmap
import com.synelin.playermanager.R

/**
 * Settings shared by the player parts: the Cast receiver, the notification icon, the artwork used
 * when a cover cannot be loaded, and the skip actions of the media session.
 */
object PlayerManager {
    var RECEIVER_APPLICATION_ID: String = "RECEIVER_APP_ID"

    var smallNotificationIcon: Int = R.drawable.downloads_notification_icon

    var mediaArtworkFallBack: Bitmap? = null

    @JvmField
    var onSkipToNext: () -> Unit = {}

    @JvmField
    var onSkipToPrev: () -> Unit = {}

    fun setMediaSkipCallBack(onSkipToNext: () -> Unit, onSkipToPrev: () -> Unit) {
        this.onSkipToNext = onSkipToNext
        this.onSkipToPrev = onSkipToPrev
    }
}
