// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: playback speed parameters (the fork adds ad speed-up and speed restore); not a player.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
  public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);

  public final float speed;
  public final float pitch;
  public final boolean skipSilence;
  public final boolean adSpeedUp;
  public final boolean restoreSpeed;

  public PlaybackParameters(float speed) {
    this(speed, 1f, false, false, false);
  }

  public PlaybackParameters(float speed, float pitch, boolean skipSilence, boolean adSpeedUp, boolean restoreSpeed) {
    this.speed = speed;
    this.pitch = pitch;
    this.skipSilence = skipSilence;
    this.adSpeedUp = adSpeedUp;
    this.restoreSpeed = restoreSpeed;
  }
}
