package com.synelin.playermanager.services

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

import com.branovex.android.player.IPlayerView
import com.branovex.android.player.PlayerController
import com.branovex.android.player.PlayerViewLifecycleDelegate
import com.branovex.logutils.Log

/**
 * Keeps a PlayerController alive while no view is attached, running as a foreground service with a
 * notification. Clients reach it only through Binder.
 */
class PlayerService : Service() {

    companion object {
        private const val TAG = "PlayerService"
    }

    /**
     * Non-null only between releaseToBackground and either init, which hands it back to a view, or
     * dispose, which destroys it.
     */
    private var backgroundedController: PlayerController? = null
    private var notificationHandler: NotificationHandler? = null

    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "Created PlayerService [" + hashCode() + "]")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "Destroyed PlayerService [" + hashCode() + "]")
        stopForeground(true)
    }

    override fun onBind(intent: Intent): IBinder? {
        Log.i(TAG, "Binding to player service")
        return Binder()
    }

    /**
     * Notification actions arrive here. When the handler returns true, the backgrounded player is
     * destroyed, the notification is removed and the service stops.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        notificationHandler?.also {
            if (intent != null && it.onIntent(intent)) {
                dispose(true)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun background(
        playerController: PlayerController,
        notificationId: Int,
        notification: Notification,
        notificationHandler: NotificationHandler?
    ) {
        // The fields are stored before the service is started, so a start intent can already reach
        // the handler. Any failure is only logged, and the fields stay set.
        try {
            this.backgroundedController = playerController
            this.notificationHandler = notificationHandler

            // We make sure that the service is running
            val serviceStartIntent = Intent(applicationContext, PlayerService::class.java)
            // From Android O, startForegroundService obliges the service to call startForeground
            // soon after, which the next step does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceStartIntent)
            } else {
                startService(serviceStartIntent)
            }

            startForeground(notificationId, notification)
        } catch (e: Exception) {
            Log.e("playerServiceStart", "error: ${e.message}")
        }
    }

    /**
     * The controller is cleared after destroy, so a second call only leaves the foreground state
     * and stops again.
     */
    private fun dispose(removeNotification: Boolean) {
        backgroundedController?.let {
            it.destroy()
            backgroundedController = null
        }
        notificationHandler?.also {
            it.release()
            notificationHandler = null
        }
        stopForeground(removeNotification)
        stopSelf()
    }

    inner class Binder : android.os.Binder() {
        /**
         * Returns true only when a backgrounded controller was reattached to the view. The handler
         * is released and the service stopped even when nothing was backgrounded.
         */
        fun init(view: IPlayerView): Boolean {
            // We have a valid background player
            val resumeFromBackground = backgroundedController != null

            backgroundedController?.let { controller ->
                Log.i(TAG, "Reconnecting to background player")
                view.playerController = controller
                controller.setBackgrounded(false)

                // The service no longer holds the backgrounded player
                backgroundedController = null
            }


            // The surface is prepared only for a reattached controller. A fresh view sets up its
            // own.
            if (resumeFromBackground) {
                view.prepareSurface()
            }


            notificationHandler?.also {
                it.release()
                notificationHandler = null
            }

            // Leave the foreground state and stop the service
            stopForeground(1)
            stopSelf()

            return resumeFromBackground
        }


        /**
         * Call if you are in the activity's onDestroy to make sure all resources are disposed
         *
         * @param callDelegate when true, then the [com.branovex.android.player.PlayerViewLifecycleDelegate.releasePlayer] will be called
         */
        fun release(playerView: IPlayerView, callDelegate: Boolean) {
            // releasePlayer(false) is the non-background release. The view is detached from its
            // controller either way.
            if (callDelegate) {
                playerView.lifecycleDelegate.releasePlayer(false)
            }
            playerView.playerController = null
        }

        /**
         * Returns the player from the player view into the background keeping playing media.
         *
         * @param callDelegate when true, then [PlayerViewLifecycleDelegate.releasePlayer] will be called in background mode
         */
        @JvmOverloads
        fun releaseToBackground(
            playerController: PlayerController,
            notificationId: Int,
            notification: Notification,
            callDelegate: Boolean,
            notificationHandler: NotificationHandler? = null
        ) {
            // We store the player and set ourselves as foreground service
            this@PlayerService.background(
                playerController,
                notificationId,
                notification,
                notificationHandler
            )

            // The view is looked up through the controller. If none is attached, both this call
            // and the detach below do nothing.
            if (callDelegate) {
                playerController.playerView?.lifecycleDelegate?.releasePlayer(true)
            }

            // Disconnecting view and player
            playerController.playerView?.playerController = null
        }

        /**
         * Kills the background player
         *
         * @param removeNotification pass `true` to remove the currently displayed notification
         */
        fun killBackgroundPlayer(removeNotification: Boolean) {
            this@PlayerService.dispose(removeNotification)
        }

    }

    interface NotificationHandler {
        /**
         * Releases all resources related to this notification handler
         */
        fun release()

        /**
         * Called to handle any intent actions.
         *
         * @param intent The intent to handle actions from.
         * @return `true` when the player service should be stopped.
         */
        fun onIntent(intent: Intent): Boolean
    }
}
