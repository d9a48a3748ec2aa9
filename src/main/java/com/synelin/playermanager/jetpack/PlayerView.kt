/*
 * Embeds the platform PlayerView in Compose and ties its lifecycle to PlayerViewModel. The factory
 * runs once and creates a full-size black view. It binds the view's controller to the view model
 * and logs any failure instead of crashing. Each update pass reapplies player configuration only
 * while uiState reports MEDIA_CHANGED. On release the controller is paused and then released.
 */
package com.synelin.playermanager.jetpack

import android.graphics.Color
import android.util.Log
import android.widget.LinearLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.viewinterop.AndroidView
import com.branovex.android.player.PlayerView
import com.synelin.playermanager.viewModels.PlayState
import com.synelin.playermanager.viewModels.PlayerViewModel

@Composable
fun PlayerView(playerViewModel: PlayerViewModel) {
    // The update lambda reads this state, so it runs again whenever uiState emits.
    val state = playerViewModel.uiState.collectAsState()

    AndroidView(factory = { ctx ->
        PlayerView(ctx).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.BLACK)

            try {
                playerViewModel.bindPlayerController(playerController, ctx)
            } catch (e: Exception) {
                Log.e(
                    "Castlab Player",
                    "Error while opening player: ${e.message}",
                    e
                )
            }
        }
    }, update = {
        Log.d("playerview", "update playerView: $it")

        if (state.value.state == PlayState.MEDIA_CHANGED) {
            playerViewModel.updatePlayerConfig(it.context, it)
        }
    }, onReset = {
    }, onRelease = {
        it.playerController.apply {
            pause()
            release()
        }
    })
}
