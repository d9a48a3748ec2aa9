package com.branovex.utils;

/**
 * Type checks.
 */
public final class Validate {
    private Validate() {
    }

    /**
     * @return the object cast to the type, or null if it is not an instance of it
     */
    public static <T> T instanceOf(Object object, Class<T> type) {
        return type.isInstance(object) ? type.cast(object) : null;
    }
}
