/*
 * Builds the ongoing media notification shown while playback runs in the background, and makes
 * sure its channel exists first. The PlayerViewModel extension takes the title from uiState and
 * sends taps back to the calling activity. It links the notification to the player's media session
 * when there is one. It adds at most one Pause or Play action depending on player state, and that
 * action reaches PlayerService as an intent. notificationCreated is set just before the
 * notification is returned.
 */
package com.synelin.playermanager.jetpack

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import com.branovex.android.player.PlayerController
import com.synelin.playermanager.managers.PlayerManager
import com.synelin.playermanager.mediasession.MediaSessionPlugin
import com.synelin.playermanager.services.PlayerService
import com.synelin.playermanager.viewModels.PlayerViewModel

@Suppress("DEPRECATION")
internal fun PlayerViewModel.createBackgroundNotification(playerController: PlayerController, activity: Context): Notification {
    var notificationBuilder: NotificationCompat.Builder? = null
    val applicationContext = activity.applicationContext
    // Channels exist only from API 26 on, so prepareChannel, which constructs a
    // NotificationChannel, runs only there; on older versions the compat builder ignores the
    // channel id.
    if (Build.VERSION.SDK_INT >= 26) {
        prepareChannel(
            applicationContext,
            NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationBuilder = NotificationCompat.Builder(
            applicationContext,
            NOTIFICATION_CHANNEL_ID
        )
    } else {
        notificationBuilder = NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL_ID)
    }

    // Silent keeps each rebuild from making a sound, ongoing keeps the user from swiping it away,
    // and public visibility shows it in full on the lock screen.
    notificationBuilder.setSilent(true)
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setOngoing(true)
        .setSmallIcon(PlayerManager.smallNotificationIcon)
        .setContentTitle(uiState.value.title)

    // Activity that resumes when tapping on the notification
    val activityIntent = Intent(applicationContext, activity.javaClass)
    activityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    // A boolean extra under the channel-name key marks this launch, so the opened activity can
    // tell it came from the notification.
    activityIntent.putExtra(NOTIFICATION_CHANNEL_NAME, true)
    // Request code 0 with FLAG_UPDATE_CURRENT makes every rebuild reuse one pending intent and
    // replace its extras, instead of adding new ones.
    val activityPendingIntent = PendingIntent.getActivity(
        applicationContext,
        0,
        activityIntent,
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )
    notificationBuilder.setContentIntent(activityPendingIntent)

    PlaybackStateCompat.Builder()
    val playbackActionBuilder = androidx.media.app.NotificationCompat.MediaStyle()
    val session = MediaSessionPlugin.getMediaSession(playerController)
    // Without a session the MediaStyle is never applied, so the notification keeps the default
    // layout.
    if (session != null) {
        playbackActionBuilder.setMediaSession(session.sessionCompatToken)
        notificationBuilder.setStyle(playbackActionBuilder)
    }

    // Add playback controls
    if (playerController.playerState == PlayerController.State.Playing) {
        notificationBuilder.addAction(
            NotificationCompat.Action.Builder(
                android.R.drawable.ic_media_pause,
                "Pause",
                PendingIntent.getService(
                    applicationContext,
                    0,
                    Intent(applicationContext, PlayerService::class.java).setAction(
                        ACTION_PLAYER_PAUSE
                    ).addCategory(INTENT_PLAYER_CATEGORY),
                    PendingIntent.FLAG_MUTABLE
                )
            ).build()
        )
    } else if (playerController.playerState == PlayerController.State.Pausing) {
        notificationBuilder.addAction(
            NotificationCompat.Action.Builder(
                android.R.drawable.ic_media_play,
                "Play",
                PendingIntent.getService(
                    applicationContext,
                    0,
                    Intent(applicationContext, PlayerService::class.java).setAction(
                        ACTION_PLAYER_PLAY
                    ).addCategory(INTENT_PLAYER_CATEGORY),
                    PendingIntent.FLAG_MUTABLE
                )
            ).build()
        )
    }
    notificationCreated = true
    return notificationBuilder.build()
}

/**
 * Creates the channel only when none exists with this id, so later calls never overwrite settings
 * already stored on an existing channel.
 */
fun prepareChannel(
    context: Context, id: String,
    importance: Int
) {
    val appName = "PLayUp"
    val description = "playup notification channel"
    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    var nChannel = notificationManager.getNotificationChannel(id)
    if (nChannel == null) {
        nChannel = NotificationChannel(id, appName, importance)
        nChannel.description = description
        notificationManager.createNotificationChannel(nChannel)
    }
}
