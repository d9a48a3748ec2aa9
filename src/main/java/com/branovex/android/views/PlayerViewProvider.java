package com.branovex.android.views;

import com.branovex.android.player.IPlayerView;

/**
 * Implemented by a context (e.g. an Activity) that provides the player view to the SDK's UI components.
 */
public interface PlayerViewProvider {
    IPlayerView getPlayerView();
}
