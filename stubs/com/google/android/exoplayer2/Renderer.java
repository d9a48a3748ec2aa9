// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the renderer contract the player drives; not a player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.SampleStream;

public interface Renderer extends PlayerMessage.Target {
  int STATE_DISABLED = 0;
  int STATE_ENABLED = 1;
  int STATE_STARTED = 2;

  int getTrackType();

  RendererCapabilities getCapabilities();

  int getState();

  void enable(RendererConfiguration configuration, Format[] formats, SampleStream stream, long positionUs,
      boolean joining, long offsetUs) throws ExoPlaybackException;

  void start() throws ExoPlaybackException;

  void replaceStream(Format[] formats, SampleStream stream, long offsetUs) throws ExoPlaybackException;

  void resetPosition(long positionUs) throws ExoPlaybackException;

  void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException;

  boolean isReady();

  boolean isEnded();

  void stop() throws ExoPlaybackException;

  void disable();

  void reset();

  /** The fork lets a renderer yield its feed loop. */
  void experimental_setFeedYieldEnabled(boolean enabled);
}
