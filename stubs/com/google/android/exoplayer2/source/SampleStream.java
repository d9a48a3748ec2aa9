// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a stream of samples read by a renderer; not a player.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import java.io.IOException;

public interface SampleStream {
  boolean isReady();
  void maybeThrowError() throws IOException;
  int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, boolean formatRequired);
  int skipData(long positionUs);
}
