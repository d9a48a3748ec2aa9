package com.branovex.android.player;

/**
 * Told when a controller is released or destroyed.
 */
public interface PlayerControllerListener {
    void onRelease(PlayerController playerController);

    void onDestroy(PlayerController playerController);
}
