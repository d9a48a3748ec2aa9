// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: seek tolerance parameters; not a player.
package com.google.android.exoplayer2;

public final class SeekParameters {
  public static final SeekParameters EXACT = new SeekParameters(0, 0);
  public static final SeekParameters CLOSEST_SYNC = new SeekParameters(Long.MAX_VALUE, Long.MAX_VALUE);
  public static final SeekParameters PREVIOUS_SYNC = new SeekParameters(Long.MAX_VALUE, 0);
  public static final SeekParameters NEXT_SYNC = new SeekParameters(0, Long.MAX_VALUE);
  public static final SeekParameters DEFAULT = EXACT;

  public final long toleranceBeforeUs;
  public final long toleranceAfterUs;

  /**
   * Negative tolerances are accepted here; ExoPlayer throws IllegalArgumentException for them.
   */
  public SeekParameters(long toleranceBeforeUs, long toleranceAfterUs) {
    this.toleranceBeforeUs = toleranceBeforeUs;
    this.toleranceAfterUs = toleranceAfterUs;
  }
}
