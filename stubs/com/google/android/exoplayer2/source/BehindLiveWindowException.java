// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: thrown when playback falls behind the live window; not a player.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
  public BehindLiveWindowException() {
    super();
  }
}
