// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: what a track selector chose for each renderer; not a player.
package com.google.android.exoplayer2.trackselection;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.RendererConfiguration;

public final class TrackSelectorResult {
  public final int length;
  public final RendererConfiguration[] rendererConfigurations;
  public final TrackSelectionArray selections;
  @Nullable public final Object info;

  public TrackSelectorResult(RendererConfiguration[] rendererConfigurations, TrackSelection[] selections, @Nullable Object info) {
    this.rendererConfigurations = rendererConfigurations;
    this.selections = new TrackSelectionArray(selections);
    this.info = info;
    this.length = rendererConfigurations.length;
  }

  public boolean isRendererEnabled(int index) { return rendererConfigurations[index] != null; }
}
