/*
 * Converts between nanoseconds, microseconds and milliseconds by multiplying or dividing by powers
 * of 1000.
 */
package com.branovex.utils;

/**
 * Time unit conversions.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static long ms2us(long timeMs) {
        return timeMs * 1000;
    }

    public static long us2ms(long timeUs) {
        // Integer division truncates toward zero; for example, 1999 us gives 1 ms.
        return timeUs / 1000;
    }

    public static long ns2ms(long timeNs) {
        return timeNs / 1000000;
    }
}
