// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the framework media crypto of a DRM session; not a player.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public final class FrameworkMediaCrypto implements ExoMediaCrypto {
  public final UUID uuid;
  public final byte[] sessionId;
  public final boolean forceAllowInsecureDecoderComponents;

  public FrameworkMediaCrypto(UUID uuid, byte[] sessionId, boolean forceAllowInsecureDecoderComponents) {
    this.uuid = uuid;
    this.sessionId = sessionId;
    this.forceAllowInsecureDecoderComponents = forceAllowInsecureDecoderComponents;
  }
}
