// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a selection of one track; not a player.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;

public final class FixedTrackSelection extends BaseTrackSelection {
  public FixedTrackSelection(TrackGroup group, int track) {
    super(group, track);
  }

  @Override public int getSelectedIndex() { return 0; }
  @Override public int getSelectionReason() { return C.SELECTION_REASON_INITIAL; }
}
