// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: names one stream of a manifest; not a player.
package com.google.android.exoplayer2.offline;

public final class StreamKey {
  public final int periodIndex;
  public final int groupIndex;
  public final int trackIndex;

  public StreamKey(int periodIndex, int groupIndex, int trackIndex) {
    this.periodIndex = periodIndex;
    this.groupIndex = groupIndex;
    this.trackIndex = trackIndex;
  }
}
