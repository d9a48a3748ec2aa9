/*
 * Wraps a single PlayerController so that it can be driven through a playlist-shaped interface
 * while holding at most one item. Listener, state, speed and audio calls pass straight through to
 * the wrapped controller. Time values are converted with TimeUtils between this class's
 * milliseconds and the controller's own units. Playlist queries present the controller's current
 * config as a one-item list at index 0, and editing or jumping within that list is refused. Skip
 * requests go to static callbacks on PlayerManager rather than to the controller.
 */
package com.synelin.playermanager.mediasession;

import android.os.Handler;

import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerListener;
import com.branovex.android.player.SingleControllerPlaylist;
import com.branovex.android.player.TimelineListener;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.synelin.playermanager.managers.PlayerManager;

import java.util.Collections;
import java.util.List;

/**
 * The type parameter lets subclasses reach controller-specific methods through getPlayer without
 * casting.
 */
class Player<T extends PlayerController> {

    private final T player;

    protected Player(T player) {
        this.player = player;
    }

    protected T getPlayer() {
        return player;
    }

    public void addPlayerListener(PlayerListener listener) {
        player.addPlayerListener(listener);
    }

    public void addTimelineListener(TimelineListener listener) {
        player.addTimelineListener(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        player.removePlayerListener(listener);
    }

    public void removeTimelineListener(TimelineListener listener) {
        player.removeTimelineListener(listener);
    }

    public Handler getMainHandler() {
        return player.getMainHandler();
    }

    public PlayerController.State getPlayerState() {
        return player.getPlayerState();
    }

    /**
     * The one-item view is rebuilt on each call from the controller's current config, and it is
     * empty when nothing is open.
     */
    public List<PlayerConfig> getPlaylistConfigs() {
        PlayerConfig currentConfig = player.getPlayerConfig();
        if (currentConfig != null) {
            return Collections.singletonList(currentConfig);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Index 0 matches the single entry that getPlaylistConfigs returns, while -1 means that no
     * config is loaded.
     */
    public int getCurrentItemIndex() {
        return player.getPlayerConfig() != null ? 0 : -1;
    }

    /**
     * Only the first entry is opened and the rest are dropped. An empty list returns false and
     * leaves the controller untouched.
     */
    public boolean open(List<PlayerConfig> playlist) {
        if (playlist.isEmpty()) {
            return false;
        }
        player.open(playlist.get(0));
        return true;
    }

    /**
     * Returns false without calling the controller when play-when-ready is already set, so the
     * result tells whether the state changed; pause mirrors this.
     */
    public boolean play() {
        if (player.isPlayWhenReady()) {
            return false;
        }
        player.play();
        return true;
    }

    public boolean pause() {
        if (!player.isPlayWhenReady()) {
            return false;
        }
        player.pause();
        return true;
    }

    /**
     * The position is converted with ms2us before it reaches the controller, and this method
     * always reports success.
     */
    public boolean setPosition(long posMsec) {
        player.setPosition(TimeUtils.ms2us(posMsec));
        return true;
    }

    public long getPosition() {
        return TimeUtils.us2ms(player.getPosition());
    }

    public long getDuration() {
        long duration = player.getDuration();
        // An unknown duration (-1) is reported as Long.MIN_VALUE
        return duration == -1L ? Long.MIN_VALUE : TimeUtils.us2ms(duration);
    }

    public long getBufferedPosition() {
        return TimeUtils.us2ms(player.getBufferedPosition());
    }

    public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    public AudioAttributes getAudioAttributes() {
        return player.getAudioAttributes();
    }

    public void setSpeed(float speed) {
        player.setSpeed(speed);
    }

    public float getSpeed() {
        return player.getSpeed();
    }

    /**
     * reset releases the wrapped controller, while close destroys it.
     */
    public void reset() {
        player.release();
    }

    public void close() {
        player.destroy();
    }

    /**
     * Navigation is handed to PlayerManager's callback, and success is reported whether or not
     * another item exists.
     */
    public boolean skipToPreviousPlaylistItem() {
        PlayerManager.onSkipToPrev.invoke();
        return true;
    }

    public boolean skipToNextPlaylistItem() {
        PlayerManager.onSkipToNext.invoke();
        return true;
    }

    /**
     * With only one item held there is no neighbour, so both neighbour indexes are -1.
     */
    public int getNextPlaylistItemIndex() {
        return -1;
    }

    public int getPreviousPlaylistItemIndex() {
        return -1;
    }

    /**
     * Edits to the playlist and direct jumps to an index are refused with false.
     */
    public boolean addPlaylistItem(int index, PlayerConfig item) {
        return false;
    }

    public boolean removePlaylistItem(int index) {
        return false;
    }

    public boolean skipToPlaylistItem(int index) {
        return false;
    }

    /**
     * Registrations are ignored, because no playlist events are ever produced.
     */
    public void addPlaylistListener(SingleControllerPlaylist.PlaylistListener listener) {
    }

    public void removePlaylistListener(SingleControllerPlaylist.PlaylistListener listener) {
    }
}
