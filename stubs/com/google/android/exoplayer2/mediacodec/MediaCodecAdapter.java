// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: how a renderer drives its codec (the fork passes an adapter factory to renderers); not a player.
package com.google.android.exoplayer2.mediacodec;

public interface MediaCodecAdapter {

  interface Factory {
    /** The buffer mode of the adapters it makes (0 synchronous, 1 asynchronous, 2 asynchronous with a dedicated thread). */
    int getBufferMode();
  }
}
