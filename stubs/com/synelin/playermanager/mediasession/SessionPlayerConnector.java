// Stand-in for the media2 connector of ExoPlayer's media2 extension (com.google.android.exoplayer:extension-media2,
// not served by any registry), in the form the player manager uses it, over the SDK's PlayerController: only the
// members the app calls; not the real library.
package com.synelin.playermanager.mediasession;

import androidx.media2.common.SessionPlayer;

import com.branovex.android.player.PlayerController;

/** The session player of a media session, playing through one PlayerController (wrapped as a Player). */
public final class SessionPlayerConnector extends SessionPlayer {
    private final Player<PlayerController> player;

    public SessionPlayerConnector(PlayerController playerController) {
        this.player = new Player<>(playerController);
    }
}
