package com.branovex.android.player;

/**
 * A list of contents played one after the other.
 */
public interface Playlist {
    /**
     * Plays the next item; returns its config, or null at the end of the list.
     */
    PlayerConfig nextItem();

    /**
     * Plays the previous item; returns its config, or null at the start of the list.
     */
    PlayerConfig previousItem();
}
