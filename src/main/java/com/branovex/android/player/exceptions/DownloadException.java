/*
 * Wraps a failed download in a fatal player error of type 9 and pulls the HTTP response code out
 * of the cause chain when there is one. create finds the code, builds a message from the code or
 * from the cause's text, then calls the private constructor.
 */
package com.branovex.android.player.exceptions;

import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * A failed download of manifest, segment or licence data; carries the HTTP response code when the
 * server answered with one (else -1).
 */
public class DownloadException extends BranovexPlayerException {
    public static final int TYPE = 9;

    public final int responseCode;

    private DownloadException(String message, Throwable cause, int responseCode) {
        super(2, TYPE, message, cause);
        this.responseCode = responseCode;
    }

    public static DownloadException create(Throwable cause) {
        int code = -1;
        Throwable t = cause;
        // Walks from the outermost cause inward and stops at the first
        // InvalidResponseCodeException. If no such cause exists, or the cause is null, the code
        // stays -1.
        while (t != null) {
            if (t instanceof HttpDataSource.InvalidResponseCodeException) {
                code = ((HttpDataSource.InvalidResponseCodeException) t).responseCode;
                break;
            }
            t = t.getCause();
        }
        String message = code != -1 ? "Download failed with response code " + code
                : "Download failed: " + (cause != null ? cause.getMessage() : null);
        return new DownloadException(message, cause, code);
    }
}
