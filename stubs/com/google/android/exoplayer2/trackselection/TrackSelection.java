// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a selection of tracks of one group; not a player.
package com.google.android.exoplayer2.trackselection;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public interface TrackSelection {

  final class Definition {
    public final TrackGroup group;
    public final int[] tracks;

    public Definition(TrackGroup group, int... tracks) {
      this.group = group;
      this.tracks = tracks;
    }
  }

  interface Factory {
    @Nullable TrackSelection[] createTrackSelections(@Nullable Definition[] definitions, BandwidthMeter bandwidthMeter);
  }

  void enable();
  void disable();
  TrackGroup getTrackGroup();
  int length();
  Format getFormat(int index);
  int getIndexInTrackGroup(int index);
  int indexOf(Format format);
  Format getSelectedFormat();
  int getSelectedIndexInTrackGroup();
  int getSelectedIndex();
  int getSelectionReason();
  @Nullable Object getSelectionData();
  /**
   * Takes only three durations; the library's method also takes the chunk queue and chunk
   * iterators.
   */
  void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs);
}
