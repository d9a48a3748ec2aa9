package com.synelin.datasource;

/**
 * Wrapper class for internal access to drawables.
 */
public final class R {
    private R() {
        // no instances
    }

    public static final class drawable {
        public static final int previewplaceholder = 2131231334;

        private drawable() {
            // no instances
        }
    }
}
