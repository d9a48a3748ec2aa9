/*
 * Forwards each debug, info, warning and error message, with its tag and optional throwable,
 * unchanged to the matching android.util.Log method, so the SDK logs through one class that is
 * never instantiated.
 */
package com.branovex.logutils;

/**
 * The SDK's logger; writes to the Android log.
 */
public final class Log {
    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable error) {
        android.util.Log.w(tag, message, error);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable error) {
        android.util.Log.e(tag, message, error);
    }
}
