package com.branovex.android.player.exceptions;

import com.branovex.logutils.Log;

/**
 * An error of the player SDK. The severity is 0 (information), 1 (error, playback may go on) or
 * 2 (fatal); the type is the SDK's error code; the cause message is the text given for the cause.
 */
public class BranovexPlayerException extends Exception {
    private static final String TAG = "BranovexPlayerException";

    private final int severity;
    private final int type;
    private final String causeMessage;

    public BranovexPlayerException(int severity, int type, String message) {
        this(severity, type, message, null);
    }

    public BranovexPlayerException(int severity, int type, String message, Throwable cause) {
        this(severity, type, message, cause, cause != null ? cause.getMessage() : null);
    }

    public BranovexPlayerException(int severity, int type, String message, Throwable cause, String causeMessage) {
        super(message != null ? message : causeMessage, cause);
        this.severity = severity;
        this.type = type;
        this.causeMessage = causeMessage;
    }

    public static BranovexPlayerException createError(int type, String message, Throwable cause) {
        return new BranovexPlayerException(1, type, message, cause);
    }

    public static BranovexPlayerException createFatal(Throwable cause) {
        if (cause instanceof BranovexPlayerException) {
            BranovexPlayerException e = (BranovexPlayerException) cause;
            return new BranovexPlayerException(2, e.type, e.getMessage(), e.getCause(), e.causeMessage);
        }
        return createFatal(cause, 0);
    }

    public static BranovexPlayerException createFatal(Throwable cause, int type) {
        return new BranovexPlayerException(2, type, cause.getMessage(), cause);
    }

    public int getSeverity() {
        return severity;
    }

    public int getType() {
        return type;
    }

    public String getCauseMessage() {
        return causeMessage;
    }

    /**
     * Writes the error to the log with its severity.
     */
    public void log() {
        String text = "[" + severity + "/" + type + "] " + getMessage();
        if (severity >= 2) {
            Log.e(TAG, text, getCause());
        } else if (severity == 1) {
            Log.w(TAG, text);
        } else {
            Log.i(TAG, text);
        }
    }
}
