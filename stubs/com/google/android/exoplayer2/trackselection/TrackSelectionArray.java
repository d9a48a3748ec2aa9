// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the selections of all renderers; not a player.
package com.google.android.exoplayer2.trackselection;

import androidx.annotation.Nullable;

public final class TrackSelectionArray {
  public final int length;
  private final TrackSelection[] trackSelections;

  public TrackSelectionArray(TrackSelection... trackSelections) {
    this.trackSelections = trackSelections;
    this.length = trackSelections.length;
  }

  @Nullable public TrackSelection get(int index) { return trackSelections[index]; }

  public TrackSelection[] getAll() { return trackSelections.clone(); }
}
