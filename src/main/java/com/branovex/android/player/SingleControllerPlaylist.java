/*
 * Extends the controller with an ordered list of configs and the index of the item playing, where
 * -1 means none has been played. A player listener added in the constructor moves to the next item
 * when the state becomes Finished. playItem is the one path that switches items: it releases the
 * player, opens the config, then notifies playlist listeners. Inserting or removing before the
 * current item shifts the index so it stays on the same config.
 */
package com.branovex.android.player;

import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A controller that plays a list of configs one after the other: when an item finishes, the next
 * one is opened.
 */
public class SingleControllerPlaylist extends PlayerController implements Playlist {

    /**
     * Told when another item of the list starts.
     */
    public interface PlaylistListener {
        void onItemChange(PlayerConfig newItem);
    }

    public abstract static class AbstractPlaylistListener implements PlaylistListener {
        @Override
        public void onItemChange(PlayerConfig newItem) {
        }
    }

    private final List<PlayerConfig> playlist = new ArrayList<>();
    /**
     * Copy-on-write, so a listener can add or remove listeners from inside onItemChange while
     * playItem is iterating.
     */
    private final List<PlaylistListener> playlistListeners = new CopyOnWriteArrayList<>();
    private int currentItemIndex = -1;

    public SingleControllerPlaylist(Context context) {
        super(context);
        addPlayerListener(new AbstractPlayerListener() {
            @Override
            public void onStateChanged(State state) {
                if (state == State.Finished) {
                    // At the last item the next index is -1 and playItem returns null, so nothing
                    // further is opened.
                    nextItem();
                }
            }
        });
    }

    /**
     * Replaces the list and plays its first item.
     */
    public void open(List<PlayerConfig> configs) {
        playlist.clear();
        playlist.addAll(configs);
        currentItemIndex = -1;
        // With an empty list, playItem(0) returns null without releasing or opening anything.
        playItem(0);
    }

    public void addItem(PlayerConfig config) {
        playlist.add(config);
    }

    public void addItem(int index, PlayerConfig config) {
        playlist.add(index, config);
        // Example: while index 2 plays, inserting at 1 moves that item to 3, so currentItemIndex
        // becomes 3.
        if (index <= currentItemIndex) {
            currentItemIndex++;
        }
    }

    public void removeItem(PlayerConfig config) {
        int index = playlist.indexOf(config);
        if (index != -1) {
            playlist.remove(index);
            // Removing the current item also decrements the index, so nextItem plays the item that
            // followed it; only the first equal config is removed.
            if (index <= currentItemIndex) {
                currentItemIndex--;
            }
        }
    }

    public List<PlayerConfig> getPlaylist() {
        return Collections.unmodifiableList(playlist);
    }

    public int getCurrentItemIndex() {
        return currentItemIndex;
    }

    public int getNextItemIndex() {
        return currentItemIndex + 1 < playlist.size() ? currentItemIndex + 1 : -1;
    }

    public int getPreviousItemIndex() {
        return currentItemIndex > 0 ? currentItemIndex - 1 : -1;
    }

    /**
     * Plays the item at the index; returns its config, or null when there is no such item.
     */
    public PlayerConfig playItem(int index) {
        if (index < 0 || index >= playlist.size()) {
            return null;
        }
        PlayerConfig config = playlist.get(index);
        currentItemIndex = index;
        // The player is released even when the index is the one already playing, so choosing it
        // again restarts that item.
        release();
        open(config);
        for (PlaylistListener listener : playlistListeners) {
            listener.onItemChange(config);
        }
        return config;
    }

    @Override
    public PlayerConfig nextItem() {
        return playItem(getNextItemIndex());
    }

    @Override
    public PlayerConfig previousItem() {
        return playItem(getPreviousItemIndex());
    }

    public void addPlaylistListener(PlaylistListener listener) {
        playlistListeners.add(listener);
    }

    public void removePlaylistListener(PlaylistListener listener) {
        playlistListeners.remove(listener);
    }
}
