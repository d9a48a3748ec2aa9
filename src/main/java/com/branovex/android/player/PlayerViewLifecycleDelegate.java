package com.branovex.android.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Follows the activity life cycle for a player view: on release the controller's state is saved
 * and the player released (or only backgrounded), on start a saved state is opened again, on
 * resume a backgrounded player comes back to the foreground.
 */
public class PlayerViewLifecycleDelegate {
    private final IPlayerView playerView;
    private Bundle savedState;

    public PlayerViewLifecycleDelegate(IPlayerView playerView) {
        this.playerView = playerView;
    }

    public void start(Activity activity) {
        if (savedState != null) {
            PlayerController controller = playerView.getPlayerController();
            if (controller.getPlayerConfig() == null) {
                controller.open(savedState);
            }
            savedState = null;
        }
    }

    public void resume() {
        PlayerController controller = playerView.tryPlayerController();
        if (controller != null) {
            controller.setBackgrounded(false);
        }
    }

    /**
     * @param background true keeps the player playing without video; false saves the state and
     *                   releases the player
     */
    public void releasePlayer(boolean background) {
        PlayerController controller = playerView.tryPlayerController();
        if (controller == null) {
            return;
        }
        if (background) {
            controller.setBackgrounded(true);
            return;
        }
        Bundle state = new Bundle();
        if (controller.saveState(state)) {
            savedState = state;
        }
        controller.release();
    }
}
