// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a step that processes audio before the sink; not a player.
package com.google.android.exoplayer2.audio;

public interface AudioProcessor {
  boolean isActive();
}
