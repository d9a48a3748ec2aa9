package com.quadania.playvod.utils;

import android.content.Context;

import com.quadania.playvod.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FormattingUtils {

    private static final Map<Integer, Integer> VALUES = Collections.unmodifiableMap(new HashMap<Integer, Integer>() {
        {
            // Keys are exp - 1, so only kilo, mega and giga (exp 1 to 3) have a format string.
            put(0, R.string.kb);
            put(1, R.string.mb);
            put(2, R.string.gb);
        }
    });

    private FormattingUtils() {
    }

    public static String humanReadableByteCount(Context context, long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Counts below one unit are returned raw with a "B" suffix and no string resource.
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp is the largest power of unit not above bytes, capped at the largest unit with a
        // format string, e.g. 1536 with si false gives exp 1 and the kb string gets 1.5.
        int exp = Math.min((int) (Math.log(bytes) / Math.log(unit)), VALUES.size());
        char pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1);
        int value = VALUES.get(exp - 1);
        return context.getString(value, bytes / Math.pow(unit, exp));
    }
}
