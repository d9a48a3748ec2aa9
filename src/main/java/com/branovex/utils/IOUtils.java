/*
 * Reads a whole stream as UTF-8 text, and closes resources while ignoring failures on close.
 */
package com.branovex.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public final class IOUtils {
    private IOUtils() {
    }

    /**
     * Reads the stream to its end as UTF-8 text. A null stream gives null.
     */
    public static String toString(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Copies the stream in 4096-byte chunks until read returns -1; the stream is not closed
        // here.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Decodes only after all bytes are collected, so a multi-byte character split across
        // chunks still decodes correctly.
        return out.toString("UTF-8");
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // An IOException from close is dropped, and a null argument is skipped.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
