package com.branovex.android.player.filter;

import com.branovex.android.player.models.PlayerModel;

/**
 * Changes the player model (removes tracks or qualities) before it is shown and selected from.
 */
public interface PlayerModelFilter {
    void filter(PlayerModel playerModel);
}
