/*
 * Adapts a playlist-capable single controller to the Player abstraction by forwarding each
 * playlist call to the controller returned by getPlayer(). The boolean results report the outcome:
 * open refuses an empty list, removal checks the index against the current playlist first, and the
 * skip methods succeed only when the controller returns a non-null item.
 */
package com.synelin.playermanager.mediasession;

import java.util.List;

final class SinglePlayerPlaylistImpl extends Player<com.branovex.android.player.SingleControllerPlaylist> {

    SinglePlayerPlaylistImpl(com.branovex.android.player.SingleControllerPlaylist player) {
        super(player);

    }

    @Override
    public void addPlaylistListener(com.branovex.android.player.SingleControllerPlaylist.PlaylistListener playlistListener) {
        getPlayer().addPlaylistListener(playlistListener);
    }

    @Override
    public void removePlaylistListener(com.branovex.android.player.SingleControllerPlaylist.PlaylistListener playlistListener) {
        getPlayer().removePlaylistListener(playlistListener);
    }

    @Override
    public List<com.branovex.android.player.PlayerConfig> getPlaylistConfigs() {
        return getPlayer().getPlaylist();
    }

    @Override
    public int getCurrentItemIndex() {
        int r = getPlayer().getCurrentItemIndex();
        if (r == -1) {
            return -1;
        }
        return r;
    }

    @Override
    public boolean open(List<com.branovex.android.player.PlayerConfig> playerConfigs) {
        // An empty list returns false before the controller is called, so open is never passed an
        // empty playlist.
        if (playerConfigs.isEmpty()) {
            return false;
        }
        getPlayer().open(playerConfigs);
        return true;
    }

    @Override
    public boolean addPlaylistItem(int index, com.branovex.android.player.PlayerConfig config) {
        // Always reports true; any checking of index is left to addItem.
        getPlayer().addItem(index, config);
        return true;
    }

    @Override
    public boolean removePlaylistItem(int index) {
        final List<com.branovex.android.player.PlayerConfig> positionConfigs = getPlayer().getPlaylist();
        // With a playlist of 3 configs, index 3 or more returns false, while index 1 goes on to
        // remove the second config.
        if (positionConfigs.size() <= index) {
            // Index is past the end of the playlist
            return false;
        }
        // Removal goes by the config found at that position, not by the index itself.
        getPlayer().removeItem(positionConfigs.get(index));
        return true;
    }

    @Override
    public boolean skipToPreviousPlaylistItem() {
        // A null item from previousItem is reported as false.
        return getPlayer().previousItem() != null;
    }

    @Override
    public boolean skipToNextPlaylistItem() {
        return getPlayer().nextItem() != null;
    }

    @Override
    public boolean skipToPlaylistItem(int index) {
        return getPlayer().playItem(index) != null;
    }

    @Override
    public int getPreviousPlaylistItemIndex() {
        return getPlayer().getPreviousItemIndex();
    }

    @Override
    public int getNextPlaylistItemIndex() {
        return getPlayer().getNextItemIndex();
    }


}
