// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a list of metadata entries; not a player.
package com.google.android.exoplayer2.metadata;

import java.util.Arrays;
import java.util.List;

public final class Metadata {

  /**
   * Unlike the library's, this Entry and this Metadata are not Parcelable.
   */
  public interface Entry {}

  private final Entry[] entries;

  public Metadata(Entry... entries) {
    this.entries = entries;
  }

  public Metadata(List<? extends Entry> entries) {
    this.entries = entries.toArray(new Entry[0]);
  }

  public int length() { return entries.length; }

  public Entry get(int index) { return entries[index]; }

  @Override public boolean equals(Object o) { return o instanceof Metadata && Arrays.equals(entries, ((Metadata) o).entries); }

  @Override public int hashCode() { return Arrays.hashCode(entries); }
}
