package com.branovex.android.player;

import com.google.android.exoplayer2.upstream.CmcdConfiguration;

import java.util.UUID;

/**
 * Builds the CMCD configuration for a player config; DashPlayerPlugin calls it for each media
 * source it creates.
 */
public interface CmcdConfigurationFactory {

  /** A default implementation that uses a random session id and the analytics asset id, if any. */
  CmcdConfigurationFactory DEFAULT = (playerConfig) ->
      new CmcdConfiguration(UUID.randomUUID().toString(), playerConfig.analyticsMetaData != null ? playerConfig.analyticsMetaData.assetId : "", new CmcdConfiguration.RequestConfig () {});


  /**
   * DEFAULT produces a new random session id on every call.
   */
  CmcdConfiguration createCmcdConfiguration(PlayerConfig config);

}
