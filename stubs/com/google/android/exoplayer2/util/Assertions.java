// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: argument and state checks; not a player.
package com.google.android.exoplayer2.util;

import androidx.annotation.Nullable;

/**
 * Every check here runs unconditionally, where the library skips them when
 * ExoPlayerLibraryInfo.ASSERTIONS_ENABLED is false.
 */
public final class Assertions {
  private Assertions() {}

  public static void checkArgument(boolean expression) {
    if (!expression) throw new IllegalArgumentException();
  }

  public static void checkArgument(boolean expression, Object errorMessage) {
    if (!expression) throw new IllegalArgumentException(String.valueOf(errorMessage));
  }

  public static void checkState(boolean expression) {
    if (!expression) throw new IllegalStateException();
  }

  public static void checkState(boolean expression, Object errorMessage) {
    if (!expression) throw new IllegalStateException(String.valueOf(errorMessage));
  }

  public static <T> T checkNotNull(@Nullable T reference) {
    if (reference == null) throw new NullPointerException();
    return reference;
  }

  public static <T> T checkNotNull(@Nullable T reference, Object errorMessage) {
    if (reference == null) throw new NullPointerException(String.valueOf(errorMessage));
    return reference;
  }
}
