package com.branovex.sdk.hooktools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Checks the process for hooking tools (instrumentation frameworks mapped into the process).
 */
public final class HookTools {
    private static final String[] HOOK_LIBRARIES = {"frida", "xposed", "substrate"};

    /**
     * Receives the result of {@link #check(Callback)}.
     */
    public interface Callback {
        void onSystemStatus(boolean tampered);
    }

    private HookTools() {
    }

    /**
     * Scans the memory maps of the process for known hooking libraries and reports the result.
     */
    public static void check(Callback callback) {
        boolean tampered = false;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while (!tampered && (line = reader.readLine()) != null) {
                String lower = line.toLowerCase();
                for (String library : HOOK_LIBRARIES) {
                    if (lower.contains(library)) {
                        tampered = true;
                        break;
                    }
                }
            }
        } catch (IOException ignored) {
        }
        callback.onSystemStatus(tampered);
    }
}
