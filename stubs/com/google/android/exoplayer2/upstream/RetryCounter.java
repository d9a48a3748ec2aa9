// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: counts the retries of a load against its limit (fork); not a player.
package com.google.android.exoplayer2.upstream;

public class RetryCounter {
  public static final RetryCounter DEFAULT_NO_RETRIES = new RetryCounter(0);
  public static final RetryCounter DEFAULT_VOD = new RetryCounter(3);

  public final int maxRetries;
  private int retries;

  public RetryCounter(int maxRetries) {
    this.maxRetries = maxRetries;
  }

  /** A fresh counter with the same limit. */
  public RetryCounter copy() {
    return new RetryCounter(maxRetries);
  }

  /** Counts one retry; false once the limit is reached. */
  public boolean retry() {
    if (retries >= maxRetries) return false;
    retries++;
    return true;
  }

  public int getRetries() { return retries; }
}
