// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: gives out buffer memory; not a player.
package com.google.android.exoplayer2.upstream;

public interface Allocator {
  void trim();
  int getTotalBytesAllocated();
  int getIndividualAllocationLength();
}
