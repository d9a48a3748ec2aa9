// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: decoder counters; not a player.
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
  public int decoderInitCount;
  public int renderedOutputBufferCount;
  public int droppedBufferCount;
}
