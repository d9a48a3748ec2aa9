package com.quadania.playvod.utils;

import com.quadania.playvod.R;

/**
 * Age warnings of the catalogue with their badge. Stored by ordinal, so keep this order.
 */
public enum WarningAge {
    AGE_10(10, R.drawable.age_10),
    AGE_12(12, R.drawable.age_12),
    AGE_16(16, R.drawable.age_16),
    AGE_18(18, R.drawable.age_18);

    private final int age;
    private final int resId;

    WarningAge(int age, int resId) {
        this.age = age;
        this.resId = resId;
    }

    /** The warning for this minimum age, or null when the content has none. */
    public static WarningAge byAge(int age) {
        for (WarningAge warningAge : values()) {
            if (warningAge.age == age) {
                return warningAge;
            }
        }
        return null;
    }

    public int getResId() {
        return resId;
    }
}
