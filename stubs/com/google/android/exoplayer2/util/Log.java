// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: logging to android.util.Log; not a player.
package com.google.android.exoplayer2.util;

/**
 * There is no log level filter here, unlike the library's Log.setLogLevel.
 */
public final class Log {
  private Log() {}
  public static void d(String tag, String message) { android.util.Log.d(tag, message); }
  public static void i(String tag, String message) { android.util.Log.i(tag, message); }
  public static void w(String tag, String message) { android.util.Log.w(tag, message); }
  public static void w(String tag, String message, Throwable t) { android.util.Log.w(tag, message, t); }
  public static void e(String tag, String message) { android.util.Log.e(tag, message); }
  public static void e(String tag, String message, Throwable t) { android.util.Log.e(tag, message, t); }
}
