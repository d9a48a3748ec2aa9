package com.branovex.analytics;

import com.branovex.logutils.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Collects the state of the player (CL-* keys) that goes with a crash report.
 */
public final class Crashlog {
    private static final Map<String, String> values = new ConcurrentHashMap<>();

    private Crashlog() {
    }

    public static void set(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public static void set(String key, long value) {
        set(key, Long.toString(value));
    }

    public static void set(String key, int value) {
        set(key, Integer.toString(value));
    }

    public static void log(String tag, String message) {
        Log.i("Crashlog", tag + ": " + message);
    }

    /**
     * Reports the error together with the collected values to the log.
     */
    public static void report(Throwable error) {
        Log.e("Crashlog", "Reporting " + error + " with " + values, error);
    }
}
