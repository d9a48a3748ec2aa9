/*
 * Connects an Android activity, a bound PlayerService and a PlayerController so media can keep
 * playing in the background, and gives the UI playback state as a StateFlow. bindPlayerController
 * binds the service. loadMediaAt records the chosen media in uiState. updatePlayerConfig builds a
 * PlayerConfig from that state and opens it at once when a live binder exists; otherwise it leaves
 * the config pending for onServiceConnected. playerListener copies controller states into uiState
 * and the notification, and on Finished asks for the next item through onSkipToNext. The activity
 * lifecycle methods hand the player to the service on pause and take it back on resume, so
 * bindPlayerController must run before any of them.
 */
package com.synelin.playermanager.viewModels

import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media2.session.MediaController

import coil.ImageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult

import com.branovex.android.player.AbstractPlayerListener
import com.branovex.android.player.PlayerConfig
import com.branovex.android.player.PlayerController
import com.branovex.android.player.PlayerView
import com.branovex.android.player.exceptions.BranovexPlayerException
import com.synelin.playermanager.jetpack.createBackgroundNotification
import com.synelin.playermanager.managers.PlayerManager
import com.synelin.playermanager.mediasession.MediaSessionBuilder
import com.synelin.playermanager.mediasession.MediaSessionPlugin
import com.synelin.playermanager.services.PlayerService
import com.synelin.playermanager.utilities.BundleBuilder

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Each callback receives the current media id, container id and container parent id plus a
 * completion callback, and this class always passes an empty one. onSkipToNext is called from
 * media-session skips and also when playback finishes.
 */
class PlayerViewModel(
    val onSkipToNext: (
        contentId: String,
        containerId: String,
        containerParentId: String,
        callback: () -> Unit
    ) -> Unit,
    val onSkipToPrev: (
        contentId: String,
        containerId: String,
        containerParentId: String,
        callback: () -> Unit
    ) -> Unit,
) : ViewModel() {

    /**
     * Set only by bindPlayerController. Every member that reads it throws
     * UninitializedPropertyAccessException if that has not run yet, except onPause, which checks
     * isInitialized first.
     */
    private lateinit var playerController: PlayerController
    /**
     * Non-null from onServiceConnected until onServiceDisconnected or onDestroy clears it. It
     * decides whether bindPlayerController binds, whether updatePlayerConfig opens at once, and
     * whether onPause releases the player or hands it off.
     */
    private var playerServiceBinder: PlayerService.Binder? = null

    /**
     * Cleared by onCreate when the starting intent carries an extra keyed by
     * NOTIFICATION_CHANNEL_NAME; being internal, other code in the module can read or set it.
     */
    internal var notificationCreated = false
    lateinit var mediaController: MediaController

    // Backing property:
    // Player's configuration that will be passed to service
    // at the time of binding.
    private var playbackConfig: PlayerConfig? = null

    // MetaData keys:
    // Alternative Meta data URI keys
    private val METADATA_KEY_URI = "mediaURL"

    // Notification related keys:
    // Constant to identify Notifications
    private val NOTIFICATION_ID = 666

    // Notification channel id
    internal val NOTIFICATION_CHANNEL_ID = "666"

    // Notification channel name
    internal val NOTIFICATION_CHANNEL_NAME = "Playback notification"

    // Intent keys broadcasted by notification Action Buttons:
    // This Category is also set when playback is resumed
    // by clicking Notification's content when in background
    internal val INTENT_PLAYER_CATEGORY = "com.branovex.sdk.intent.player"
    /**
     * notificationHandler acts only on the play and pause actions, and only when the intent also
     * carries INTENT_PLAYER_CATEGORY.
     */
    internal val ACTION_PLAYER_PLAY = "com.branovex.sdk.action.play"
    internal val ACTION_PLAYER_PAUSE = "com.branovex.sdk.action.pause"
    private val ACTION_PLAYER_RELEASE = "com.branovex.sdk.action.release"



    // UI relayed states
    private val _uiState = MutableStateFlow(PlayerUIState())
    /**
     * Read-only view for the UI; every write goes through _uiState.update, which replaces the
     * whole PlayerUIState with a modified copy.
     */
    val uiState: StateFlow<PlayerUIState> = _uiState.asStateFlow()


    /** callBack for service connection */
    private val playerServiceConnection: ServiceConnection = object : ServiceConnection {

        /** Handle player service is connected after binding.
         * Connect Manager to existing PlayerService instance. */
        override fun onServiceConnected(
            name: ComponentName,
            service: IBinder
        ) {
            // setup Player Service instance
            playerServiceBinder = service as PlayerService.Binder

            // playerView!! throws when the controller has no view attached. When init returns
            // false, the connection below either opens the pending config or resumes the view;
            // when it returns true, neither happens.
            val init = playerServiceBinder!!.init(playerController.playerView!!)
            try {
                // An IllegalStateException from either call is caught and only logged, and the log
                // text treats it as an already enabled session. If enableMediaSession throws,
                // setMediaSkipCallBack is not reached. mediaSessionBuilder is declared later in
                // the class, but it is read here only at connection time, after construction.
                MediaSessionPlugin.enableMediaSession(
                    playerController,
                    mediaSessionBuilder
                )
                // The lambdas read uiState when a skip arrives, not when they are registered, so
                // they pass the ids of whatever media is loaded at that moment.
                PlayerManager.setMediaSkipCallBack(
                    onSkipToNext = {
                        onSkipToNext(
                            uiState.value.id,
                            uiState.value.containerId,
                            uiState.value.containerParentId
                        ) { }
                    },
                    onSkipToPrev = {
                        onSkipToPrev(
                            uiState.value.id,
                            uiState.value.containerId,
                            uiState.value.containerParentId
                        ) { }
                    }
                )
            } catch (e: IllegalStateException) {
                Log.d(
                    "playerServiceConnection",
                    "no need to enable media session again"
                )
            }

            // Example: if updatePlayerConfig ran before the service connected, playbackConfig
            // holds that media and startPlayback opens it. With no pending config, the existing
            // view is resumed instead.
            if (!init) {
                // check for any pending configuration
                if (playbackConfig != null) {
                    startPlayback()
                } else {
                    // Without a pending configuration, resume the current player view
                    playerController.playerView!!.lifecycleDelegate.resume()
                }
            }

            // Cleared after each connection so a later reconnection does not open the same config
            // again. If startPlayback throws, this line is not reached and the config stays
            // pending.
            playbackConfig = null
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Releases the view from the service, then drops the binder so that the next
            // bindPlayerController call binds again.
            playerServiceBinder!!.release(playerController.playerView!!, true)
            playerServiceBinder = null
        }

        /** Start playing the working playback config */
        fun startPlayback() {
            // Any failure, including a null playbackConfig, is logged and rethrown as
            // IllegalStateException. In onServiceConnected this call sits outside the try, so the
            // exception leaves that callback.
            try {
                // When the binder is not alive nothing is opened, yet the start message below is
                // still logged.
                if (playerServiceBinder!!.isBinderAlive)
                    playerController.open(playbackConfig!!)
                Log.d(
                    "PlayerService",
                    "playback started with ${uiState.value.title}"
                )

            } catch (e: Exception) {
                Log.e(
                    "PlayerService",
                    "error while opening playback config"
                )
                throw IllegalStateException("error while opening playback config")
            }
        }
    }

    /**
     * Example implementation of a PlayerListener
     * - responsible to update Notification and UI
     */
    val playerListener: AbstractPlayerListener = object : AbstractPlayerListener() {
        // Runs on every controller state change. The background notification is first re-posted
        // under NOTIFICATION_ID, replacing the previous one, and then the state is copied into
        // uiState with the controller's current position and duration.
        override fun onStateChanged(state: PlayerController.State) {
            super.onStateChanged(state)

            // Update Notification's UI on every state
            val notificationService =
                playerController.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationService.notify(
                NOTIFICATION_ID,
                this@PlayerViewModel.createBackgroundNotification(
                    playerController,
                    playerController.context
                )
            )
            when (state) {


                PlayerController.State.Idle -> {
                    Log.d(
                        "PlayerViewModel",
                        "State changed: Idle, currentPosition: ${playerController.position}"
                    )
                    // Idle may report a negative duration, and then position + 10,000 is used
                    // instead. For example, position 5,000 with duration -1 gives 15,000, which
                    // keeps duration above position so progressPercentage stays below 1.
                    _uiState.update {
                        it.copy(
                            state = PlayState.IDLE,
                            currentPosition = playerController.position,
                            duration =
                            if (playerController.duration >= 0)
                                playerController.duration
                            else
                                playerController.position + 10_000
                        )
                    }
                }

                PlayerController.State.Preparing -> {
                    Log.d(
                        "PlayerViewModel", "State changed: Preparing, currentPosition: ${
                            playerController.position
                        }"
                    )
                    _uiState.update {
                        it.copy(
                            state = PlayState.PREPARING,
                            currentPosition = playerController.position,
                            duration = playerController.duration
                        )
                    }
                }

                PlayerController.State.Buffering -> {
                    Log.d(
                        "PlayerViewModel",
                        "State changed: Buffering, currentPosition: ${playerController.position}"
                    )
                    _uiState.update {
                        it.copy(
                            state = PlayState.BUFFERING,
                            currentPosition = playerController.position,
                            duration = playerController.duration
                        )
                    }
                }

                PlayerController.State.Pausing -> {
                    Log.d(
                        "PlayerViewModel",
                        "State changed: Pausing, currentPosition: ${playerController.position}"
                    )
                    _uiState.update {
                        it.copy(
                            state = PlayState.PAUSED,
                            currentPosition = playerController.position,
                            duration = playerController.duration
                        )
                    }
                }

                PlayerController.State.Playing -> {
                    Log.d(
                        "PlayerViewModel",
                        "State changed: Playing, currentPosition: ${playerController.position}"
                    )
                    _uiState.update {
                        it.copy(
                            state = PlayState.PLAYING,
                            currentPosition = playerController.position,
                            duration = playerController.duration
                        )
                    }
                }

                PlayerController.State.Finished -> {
                    Log.d(
                        "PlayerViewModel",
                        "State changed: Finished, currentPosition: ${playerController.position}"
                    )
                    // The end state is recorded first, so the skip call below reads the ids of the
                    // media that just ended.
                    _uiState.update {
                        it.copy(
                            state = PlayState.FINISHED,
                            currentPosition = playerController.position,
                            duration = playerController.duration
                        )
                    }

                    // play next media
                    onSkipToNext(
                        uiState.value.id,
                        uiState.value.containerId,
                        uiState.value.containerParentId
                    ) { }

                }


            }
        }

        // Both error callbacks only log the cause message; uiState is not changed, so the UI keeps
        // its last state.
        override fun onFatalErrorOccurred(error: BranovexPlayerException) {
            super.onFatalErrorOccurred(error)
            Log.e("PlayerViewModel", "Fatal Error: ${error.causeMessage}")
        }

        override fun onError(error: BranovexPlayerException) {
            super.onError(error)
            Log.e("PlayerViewModel", "Error: ${error.causeMessage}")
        }

        override fun onPlaybackPositionChanged(playbackPositionMs: Long) {
            super.onPlaybackPositionChanged(playbackPositionMs)
            Log.d(
                "PlayerViewModel",
                "update playbackPosition: current ${playerController.position}, next $playbackPositionMs"
            )
            // Keeps the existing play state and stores playerController.position, not the
            // playbackPositionMs argument; the log line shows both. A negative duration is stored
            // as -1, and progressPercentage then returns 0.
            _uiState.update {
                it.copy(
                    state = uiState.value.state,
                    currentPosition = playerController.position,
                    duration =
                    if (playerController.duration >= 0)
                        playerController.duration
                    else
                        -1
                )
            }
        }
    }

    /**
     * Example implementation of a NotificationHandler
     * - responsible for handling Intents broadcasted by
     * Notification Action Buttons.
     */
    val notificationHandler: PlayerService.NotificationHandler =
        object : PlayerService.NotificationHandler {
            // Acts only on intents in INTENT_PLAYER_CATEGORY whose action is play or pause. Every
            // other action, including ACTION_PLAYER_RELEASE, is logged and ignored, and every path
            // returns false.
            override fun onIntent(intent: Intent): Boolean {
                Log.d("notificationHandler", "Player action: ${intent.action}")
                if (intent.hasCategory(INTENT_PLAYER_CATEGORY)) {
                    when (intent.action) {
                        ACTION_PLAYER_PAUSE -> playerController.pause()
                        ACTION_PLAYER_PLAY -> playerController.play()
                    }
                }
                return false
            }

            // Only logs; nothing is released here.
            override fun release() {
                Log.d("notificationHandler", "release")
            }
        }


    // MediaSession Builder Instance
    private val mediaSessionBuilder = MediaSessionBuilder()
        // The fast forward increment
        .setFastForwardIncrementMs(10_000)
        // The rewind increment
        .setRewindIncrementMs(10_000)

    /**
     * Must run before any other member that touches playerController. Binding is asynchronous, so
     * onServiceConnected runs later and needs controller.playerView to be set by then.
     */
    fun bindPlayerController(
        controller: PlayerController,
        context: Context
    ) {
        // The controller is kept and the service bound while no binder is held; later calls
        // with a bound service are ignored.
        if (!::playerController.isInitialized || playerServiceBinder == null) {
            playerController = controller
            Log.d(
                "bindPlayerController",
                "player service binding with new instance"
            )
            // BIND_AUTO_CREATE creates the service if it is not running. A second call made before
            // onServiceConnected arrives still finds the binder null and binds again.
            context.bindService(
                Intent(context, PlayerService::class.java),
                playerServiceConnection,
                Context.BIND_AUTO_CREATE
            )
        }
    }

    /**
     * Only records the media in uiState, resetting position and duration to 0 and the state to
     * MEDIA_CHANGED; nothing is played. updatePlayerConfig must follow, since it builds the config
     * from these values. containerParentId has no default and must be passed.
     */
    fun loadMediaAt(
        url: String,
        id: String = "",
        containerId: String = "",
        containerTitle: String = "",
        containerContentType: String = "",
        title: String = "",
        author: String = "",
        coverUrl: String? = null,
        containerParentId: String
    ) {

        _uiState.update {
            it.copy(
                id = id,
                containerId = containerId,
                containerTitle = containerTitle,
                containerContentType = containerContentType,
                url = url,
                title = title,
                author = author,
                coverUrl = coverUrl,
                state = PlayState.MEDIA_CHANGED,
                currentPosition = 0,
                duration = 0,
                containerParentId = containerParentId,
            )
        }
    }

    fun updatePlayerConfig(
        context: Context,
        playerView: PlayerView
    ) {

        // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared. The steps run
        // in order: release the view's current controller, attach playerListener, load the cover
        // art (which suspends), build playbackConfig from uiState, and open it only if a live
        // binder exists. Otherwise the config stays pending for onServiceConnected.
        viewModelScope.launch {
            playerView.playerController.release()

            playerView.playerController.addPlayerListener(playerListener)
            // A null cover URL or any load failure leaves bitMap null, and the metadata then uses
            // PlayerManager.mediaArtworkFallBack.
            val bitMap = uiState.value.coverUrl?.let { getBitmapFromUrl(it, context) }
            // PREPARE MEDIA PLAYBACK
            this@PlayerViewModel.playbackBundle(uiState.value.url)?.let {
                // When playbackBundle returns null for a null url, this assignment is skipped and
                // playbackConfig keeps its previous value.
                playbackConfig = PlayerConfig.Builder(it)
                    .metaData(
                        BundleBuilder()
                            .put(METADATA_KEY_URI, uiState.value.url)
                            .put(
                                MediaMetadataCompat.METADATA_KEY_TITLE,
                                uiState.value.title
                            )
                            .put(
                                MediaMetadataCompat.METADATA_KEY_ARTIST,
                                uiState.value.author
                            )
                            .put(
                                MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                                uiState.value.coverUrl
                            )
                            .put(
                                MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                                bitMap ?: PlayerManager.mediaArtworkFallBack
                            )
                            .put(MediaMetadataCompat.METADATA_KEY_ALBUM, uiState.value.containerId)
                            .put(
                                MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                                uiState.value.coverUrl
                            )
                            .put(
                                MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                uiState.value.id
                            )
                            .get()
                    )
                    .get()
            }

            // OPEN MEDIA PLAYBACK IF SERVICE BINDER IS ALIVE
            playerServiceBinder?.let { binder ->
                if (binder.isBinderAlive) {
                    // Puts the controller stored by bindPlayerController into this view before
                    // opening, so the open goes to that controller.
                    playerView.setPlayerController(playerController)
                    playerView.playerController.open(playbackConfig!!)
                }
            }
        }

    }

    private suspend fun getBitmapFromUrl(
        coverUrl: String,
        context: Context,
    ): Bitmap? {
        // A new ImageLoader is built on each call, and allowHardware(false) requests a
        // software-backed bitmap. A non-success result or a non-BitmapDrawable fails its cast and,
        // like any other exception, yields null.
        return try {
            val imageLoader = ImageLoader(context)
            val request = ImageRequest.Builder(context)
                .data(coverUrl)
                .allowHardware(false)
                .build()

            val result = imageLoader.execute(request)
            val drawable = (result as SuccessResult).drawable
            (drawable as BitmapDrawable).bitmap
        } catch (e: Exception) {
            null
        }
    }

    /**
     * pause and play call the controller directly; uiState follows only through playerListener's
     * state callbacks.
     */
    fun pause() {
        playerController.pause()
    }

    fun play() {
        playerController.play()
    }

    /**
     * Generate playback Bundle for the given url,
     * or null if there is no url.
     */
    fun playbackBundle(url: String?): Bundle? {
        // Wraps the url under the key INTENT_URL, so a non-null url gives a one-entry Bundle and
        // null gives null.
        if (url != null) return BundleBuilder()
            .put(
                "INTENT_URL",
                url
            )
            .get()
        return null
    }

    // Helper function for formatting time durations
    fun formatDurationTime(time: Long): String {
        // Divides by 1,000,000 to whole units, then splits the result into minutes and seconds.
        // For example, 125,000,000 gives 125, which is 2 and 5, shown as "02:05". Minutes are not
        // capped at 59, so 3,700,000,000 gives "61:40".
        val duration = time / 1000_000
        val minutes = duration / 60
        val seconds = duration - minutes * 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    // Helper function for formatting time durations
    fun formatPositionTime(time: Long): String {
        // Same arithmetic as formatDurationTime; integer division truncates, so 59,999,999 gives
        // "00:59".
        val duration = time / 1000_000
        val minutes = duration / 60
        val seconds = duration - minutes * 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    // Helper function for formatting playback position time durations
    fun formatRemainingTime(time: Long, duration: Long): String {
        // The difference keeps the caller's units and formatPositionTime scales it. For example,
        // time 30,000,000 and duration 90,000,000 give 60,000,000, shown as "01:00". A zero or
        // negative remainder gives an empty string.
        val remainingSeconds = duration - time
        if (remainingSeconds <= 0) return ""
        else return formatPositionTime(remainingSeconds)
    }

    // Helper function to get progress percentage
    fun progressPercentage(): Float {
        // Returns the fraction currentPosition / duration, not a value out of 100; for example,
        // 30,000 of 120,000 gives 0.25. Dividing by duration / 1f forces float division, and a
        // zero or negative duration gives 0 instead of being divided by.
        return if (uiState.value.duration > 0) {
            uiState.value.currentPosition / (uiState.value.duration / 1f)
        } else 0f
    }

    // Function to handle seek
    fun seekTo(percentage: Float) {
        // percentage is a fraction of duration; for example, 0.5 with duration 120,000 gives
        // 60,000. uiState is updated before the controller moves so the UI shows the target at
        // once, and duration is refreshed from the controller.
        var targetPosition = (uiState.value.duration * percentage).toLong()
        _uiState.update {
            it.copy(
                state = uiState.value.state,
                currentPosition = targetPosition,
                duration = playerController.duration
            )
        }
        playerController.position = targetPosition
    }




    /**
     * With starting-intent extras, their config becomes pending and callback gets the media id and
     * album from the metadata. Otherwise a bound service re-attaches the current view through init
     * and any pending config is dropped. In both cases the view's lifecycle is then resumed.
     */
    fun onResume(
        activity: Activity,
        callback: ((contentId: String, containerId: String, containerParentId: String) -> Unit)
    ) {
        Log.d("onResume", "trying to resume player if needed")
        // Check for the starting intent
        if (activity.intent != null && activity.intent.extras != null) {
            // intent has data
            playbackConfig = PlayerConfig.Builder(activity.intent.extras!!).get()
            Log.d(
                "onResume",
                "intent has data: ${playbackConfig?.metaData}"
            )
            // The media id extra must be present or this throws; a missing album is passed as
            // empty and the parent id is always empty here.
            callback(
                playbackConfig!!.metaData!!.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!,
                playbackConfig!!.metaData!!.getString(MediaMetadataCompat.METADATA_KEY_ALBUM) ?: "",
                ""
            )
        } else {
            // by handle intent resuming
            // the current activity "in case of single task" and
            // un-binding the current player view from the service
            // the service will rely the cached playback if any
            playerServiceBinder?.let {
                Log.d(
                    "onResume",
                    "player service binding with existing instance"
                )
                // The Boolean from init is ignored here, unlike in onServiceConnected.
                it.init(playerController.playerView!!)

                playbackConfig = null
            }
        }

        // Manager onResume action
        // drives the player-view lifecycle internally
        playerController.playerView?.lifecycleDelegate?.resume()
    }

    /**
     * Only acts when a binder is held: it kills the background player, clears the binder, then
     * unbinds. Clearing the binder here matters because Android does not call
     * onServiceDisconnected for an explicit unbind, and a null binder lets bindPlayerController
     * bind again.
     */
    fun onDestroy(activity: Activity) {
        playerServiceBinder?.let {
            it.killBackgroundPlayer(true)
            playerServiceBinder = null
            activity.unbindService(playerServiceConnection)
        }
    }

    /**
     * Does nothing when the controller has no view, but throws if bindPlayerController has not
     * run.
     */
    fun onStart(activity: Activity) {
        playerController.playerView?.lifecycleDelegate?.start(activity)
    }

    fun onCreate(activity: Activity) {
        // Clear notification action from activity
        if (activity.intent.hasExtra(NOTIFICATION_CHANNEL_NAME)) notificationCreated =
            false

        // The config from the intent extras is only stored as pending; onServiceConnected opens it
        // when init returns false.
        if (activity.intent != null && activity.intent.extras != null) {
            // intent has data
            playbackConfig = PlayerConfig.Builder(activity.intent.extras!!).get()
        }
    }

    // Releases the player, or hands it over to the
    // background service when one is bound
    fun onPause(activity: Activity) {
        // There are three outcomes here. With no controller yet, nothing happens. With no bound
        // service, the player is released along with the view. With a bound service and an
        // activity that is not finishing, the controller is handed to the service with a fresh
        // background notification and notificationHandler. A finishing activity with a bound
        // service leads to no action here.
        viewModelScope.launch {
            if (::playerController.isInitialized) {
                if (playerServiceBinder == null) {
                    playerController.playerView?.lifecycleDelegate?.releasePlayer(false)
                } else if (!activity.isFinishing) {
                    val stateBundle = Bundle()
                    playerController.saveState(stateBundle)
                    Log.d("onPause", "releasing to Background")
                    playerServiceBinder!!.releaseToBackground(
                        playerController,
                        NOTIFICATION_ID,
                        this@PlayerViewModel.createBackgroundNotification(
                            playerController,
                            activity
                        ),
                        true,
                        notificationHandler
                    )
                }
            }
        }
    }

    fun onStop(activity: Activity) {
    }

    /**
     * Pauses first, then releases through the view's lifecycle with false, the same flag onPause
     * uses when no service is bound. A controller without a view is only paused.
     */
    fun releasePlayer() {
        playerController.pause()
        playerController.playerView?.lifecycleDelegate?.releasePlayer(false)
    }

}
