// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: renderer configuration; not a player.
package com.google.android.exoplayer2;

public final class RendererConfiguration {
  public static final RendererConfiguration DEFAULT = new RendererConfiguration(0);
  public final int tunnelingAudioSessionId;

  public RendererConfiguration(int tunnelingAudioSessionId) {
    this.tunnelingAudioSessionId = tunnelingAudioSessionId;
  }
}
