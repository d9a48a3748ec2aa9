// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the load control contract (the fork passes the playback state to shouldContinueLoading); not a player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.Allocator;

public interface LoadControl {
  void onPrepared();
  void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, TrackSelectionArray trackSelections);
  void onStopped();
  void onReleased();
  Allocator getAllocator();
  long getBackBufferDurationUs();
  boolean retainBackBufferFromKeyframe();
  boolean shouldContinueLoading(long playbackPositionUs, long bufferedPositionUs, long durationUs, int playbackState, float playbackSpeed);
  boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering);
}
