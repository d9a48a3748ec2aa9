// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: estimates the bandwidth from transfers; not a player.
package com.google.android.exoplayer2.upstream;

import androidx.annotation.Nullable;

public interface BandwidthMeter {
  long getBitrateEstimate();
  @Nullable TransferListener getTransferListener();
}
