// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: chooses the tracks the renderers play; the player asks again when it is invalidated; not a player.
package com.google.android.exoplayer2.trackselection;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource.MediaPeriodId;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public abstract class TrackSelector {

  public interface InvalidationListener {
    void onTrackSelectionsInvalidated();
  }

  @Nullable private InvalidationListener listener;
  @Nullable private BandwidthMeter bandwidthMeter;

  public final void init(InvalidationListener listener, BandwidthMeter bandwidthMeter) {
    this.listener = listener;
    this.bandwidthMeter = bandwidthMeter;
  }

  public abstract TrackSelectorResult selectTracks(RendererCapabilities[] rendererCapabilities,
      TrackGroupArray trackGroups, MediaPeriodId periodId, Timeline timeline) throws ExoPlaybackException;

  public abstract void onSelectionActivated(@Nullable Object info);

  protected final void invalidate() {
    if (listener != null) listener.onTrackSelectionsInvalidated();
  }

  /**
   * Gives null before init in this stub; the library's getter fails a not-null check then.
   */
  @Nullable protected final BandwidthMeter getBandwidthMeter() { return bandwidthMeter; }
}
