/*
 * Gives the Cast framework its options. It sets the receiver application ID from PlayerManager,
 * and the media notification and expanded controller both open ExpandedControlsActivity. Returning
 * null from getAdditionalSessionProviders adds no session providers beyond the framework's own.
 */
package com.synelin.playermanager.utilities

import android.content.Context

import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.synelin.playermanager.activities.ExpandedControlsActivity
import com.synelin.playermanager.managers.PlayerManager

class CastOptionsProvider : OptionsProvider {
    override fun getCastOptions(appContext: Context): CastOptions {
        // Tapping the Cast media notification opens ExpandedControlsActivity, the same screen the
        // expanded controller uses below.
        val notificationOptions = NotificationOptions.Builder()
            .setTargetActivityClassName(ExpandedControlsActivity::class.java.name).build()
        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .setExpandedControllerActivityClassName(ExpandedControlsActivity::class.java.name)
            .build()
        return CastOptions.Builder()
            .setReceiverApplicationId(PlayerManager.RECEIVER_APPLICATION_ID)
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider?>? {
        return null
    }
}
