package com.branovex.android.player;

import com.branovex.android.drm.DrmConfiguration;

/**
 * Lets the app change the config of a content before it is played.
 */
public interface ConfigurationProvider {
    PlayerConfig getPlayerConfig(PlayerConfig playerConfig);

    DrmConfiguration getDrmConfiguration(DrmConfiguration drmConfiguration);
}
