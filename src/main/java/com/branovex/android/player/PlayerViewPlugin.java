package com.branovex.android.player;

import android.view.ViewGroup;

/**
 * Adds views to every player view.
 */
public interface PlayerViewPlugin {
    void onCreate(IPlayerView playerView, ViewGroup container);
}
