// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: thrown when a manifest refresh no longer has the period being played (fork); not a player.
package com.google.android.exoplayer2.source.dash;

import java.io.IOException;

public final class DashPeriodNotFoundException extends IOException {
  public DashPeriodNotFoundException(String message) {
    super(message);
  }
}
