package com.branovex.android.player;

/**
 * A list of contents played one after the other.
 */
public interface Playlist {
    void nextItem();

    void previousItem();
}
