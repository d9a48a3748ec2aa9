package com.branovex.android.player;

import android.view.ViewGroup;

/**
 * A view that shows the video of a player controller.
 */
public interface IPlayerView {
    /**
     * The view's controller; made when there is none yet.
     */
    PlayerController getPlayerController();

    /**
     * The view's controller, or null when there is none.
     */
    PlayerController tryPlayerController();

    void setPlayerController(PlayerController playerController);

    ViewGroup getRootView();

    /**
     * Makes sure the video surface exists before the player is built.
     */
    void prepareSurface();

    void removeSurface();

    void setVisible(boolean visible);

    PlayerViewLifecycleDelegate getLifecycleDelegate();
}
