package com.branovex.android.player;

import com.branovex.logutils.Log;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the SDK's native libraries in the order they were registered. When one of them cannot be
 * loaded, the native part is off: {@link #ENABLED} is false and the native checks are not run.
 */
public final class CLLibraryLoader {
    private static final String TAG = "CLLibraryLoader";
    private static final List<String> libraries = new ArrayList<>();
    private static boolean loaded;

    /**
     * Whether the native libraries were loaded.
     */
    public static boolean ENABLED = false;

    private CLLibraryLoader() {
    }

    public static synchronized void register(String library) {
        if (!libraries.contains(library)) {
            libraries.add(library);
        }
    }

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        boolean all = true;
        for (String library : libraries) {
            try {
                System.loadLibrary(library);
            } catch (UnsatisfiedLinkError | SecurityException e) {
                Log.w(TAG, "Native library " + library + " is not available: " + e.getMessage());
                all = false;
                break;
            }
        }
        ENABLED = all && !libraries.isEmpty();
    }
}
