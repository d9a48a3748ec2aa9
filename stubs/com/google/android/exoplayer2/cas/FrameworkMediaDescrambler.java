// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the descrambler of a CAS session (fork); not a player.
package com.google.android.exoplayer2.cas;

public final class FrameworkMediaDescrambler {
  public final FrameworkMediaCas mediaCas;

  public FrameworkMediaDescrambler(FrameworkMediaCas mediaCas) {
    this.mediaCas = mediaCas;
  }
}
