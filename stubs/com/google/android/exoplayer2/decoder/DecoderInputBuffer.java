// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a sample buffer; not a player.
package com.google.android.exoplayer2.decoder;

import androidx.annotation.Nullable;
import java.nio.ByteBuffer;

public class DecoderInputBuffer {
  public static final int FLAG_END_OF_STREAM = 4;
  @Nullable public ByteBuffer data;
  public long timeUs;
  private int flags;

  public boolean isEndOfStream() { return (flags & FLAG_END_OF_STREAM) != 0; }
  public void setFlags(int flags) { this.flags = flags; }
  /**
   * This always grows the buffer; ExoPlayer throws IllegalStateException for a buffer made with
   * replacement disabled.
   */
  public void ensureSpaceForWrite(int length) {
    if (data == null || data.capacity() - data.position() < length) {
      ByteBuffer bigger = ByteBuffer.allocate((data == null ? 0 : data.position()) + length);
      if (data != null) { data.flip(); bigger.put(data); }
      data = bigger;
    }
  }
  public final void flip() { if (data != null) data.flip(); }
  public void clear() { flags = 0; timeUs = 0; if (data != null) data.clear(); }
}
