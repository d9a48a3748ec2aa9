// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: global switches of the fork; not a player.
package com.google.android.exoplayer2;

public final class ExoConfiguration {
  public static boolean ENABLE_FATAL_RETRY_MIME_APPLICATION = false;
  public static boolean ENABLE_TRIGGER_MANIFEST_FALLBACK_MIME_APPLICATION = false;

  private ExoConfiguration() {}
}
