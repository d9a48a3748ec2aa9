// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: names of player states for logs; not a player.
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.Player;

public class EventLogger {
  /** Fork: public. */
  public static String getStateString(int state) {
    switch (state) {
      case Player.STATE_BUFFERING: return "BUFFERING";
      case Player.STATE_ENDED: return "ENDED";
      case Player.STATE_IDLE: return "IDLE";
      case Player.STATE_READY: return "READY";
      default: return "?";
    }
  }
}
