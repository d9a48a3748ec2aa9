// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a conditional access (CAS) system session of the platform (fork); not a player.
package com.google.android.exoplayer2.cas;

public final class FrameworkMediaCas {
  public final int casSystemId;

  public FrameworkMediaCas(int casSystemId) {
    this.casSystemId = casSystemId;
  }
}
