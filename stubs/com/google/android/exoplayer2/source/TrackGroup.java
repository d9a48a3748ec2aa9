// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a group of formats of one content; not a player.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;
import java.util.Arrays;

public final class TrackGroup {
  public final int length;
  private final Format[] formats;

  public TrackGroup(Format... formats) {
    this.formats = formats;
    this.length = formats.length;
  }

  public Format getFormat(int index) { return formats[index]; }

  public int indexOf(Format format) {
    for (int i = 0; i < formats.length; i++) {
      if (format == formats[i]) return i;
    }
    return -1;
  }

  @Override public boolean equals(Object o) { return o instanceof TrackGroup && Arrays.equals(formats, ((TrackGroup) o).formats); }
  @Override public int hashCode() { return Arrays.hashCode(formats); }
}
