// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: picks the default start position of a timeline (fork); not a player.
package com.google.android.exoplayer2;

public interface DefaultPositionProvider {
  /** The default position in us, or C.TIME_UNSET to keep the timeline's own. */
  long getDefaultPosition(Timeline timeline);

  default boolean snapToSegmentStart() {
    return false;
  }
}
