// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: receives metadata from the metadata renderer; not a player.
package com.google.android.exoplayer2.metadata;

public interface MetadataOutput {
  void onMetadata(Metadata metadata);
}
