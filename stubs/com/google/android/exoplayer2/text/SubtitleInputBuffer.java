// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a subtitle sample buffer; not a player.
package com.google.android.exoplayer2.text;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

public class SubtitleInputBuffer extends DecoderInputBuffer {
  public long subsampleOffsetUs;
}
