// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a selection over some tracks of a group, ordered by decreasing bitrate; not a player.
package com.google.android.exoplayer2.trackselection;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import java.util.Arrays;

public abstract class BaseTrackSelection implements TrackSelection {
  protected final TrackGroup group;
  protected final int length;
  protected final int[] tracks;
  private final Format[] formats;

  /**
   * Accepts an empty tracks array; the library's constructor fails a state check when no track is
   * given.
   */
  public BaseTrackSelection(TrackGroup group, int... tracks) {
    this.group = group;
    this.length = tracks.length;
    this.formats = new Format[length];
    for (int i = 0; i < length; i++) formats[i] = group.getFormat(tracks[i]);
    Arrays.sort(formats, (a, b) -> b.bitrate - a.bitrate);
    this.tracks = new int[length];
    for (int i = 0; i < length; i++) this.tracks[i] = group.indexOf(formats[i]);
  }

  @Override public void enable() {}
  @Override public void disable() {}
  @Override public final TrackGroup getTrackGroup() { return group; }
  @Override public final int length() { return tracks.length; }
  @Override public final Format getFormat(int index) { return formats[index]; }
  @Override public final int getIndexInTrackGroup(int index) { return tracks[index]; }

  @Override
  public final int indexOf(Format format) {
    for (int i = 0; i < length; i++) if (formats[i] == format) return i;
    return -1;
  }

  @Override public final Format getSelectedFormat() { return formats[getSelectedIndex()]; }
  @Override public final int getSelectedIndexInTrackGroup() { return tracks[getSelectedIndex()]; }
  @Override public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs) {}
  @Nullable @Override public Object getSelectionData() { return null; }
}
