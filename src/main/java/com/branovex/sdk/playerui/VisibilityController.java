package com.branovex.sdk.playerui;

/**
 * Shows and hides the player controls.
 */
public interface VisibilityController {
    void show(boolean animate);

    void hide(boolean animate);

    boolean isVisible();

    /**
     * The user started to interact with the controls; they stay visible.
     */
    void interactionStarted();

    /**
     * The user stopped to interact with the controls.
     */
    void interactionStopped();
}
