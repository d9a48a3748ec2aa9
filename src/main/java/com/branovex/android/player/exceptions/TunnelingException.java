/*
 * Reports why tunneled playback could not be used as an int reason code, and reasonString turns
 * that code into readable text.
 */
package com.branovex.android.player.exceptions;

/**
 * Tunneled playback could not be used; the reason says why.
 */
public class TunnelingException extends Exception {
    public static final int REASON_NOT_SUPPORTED = 0;
    public static final int REASON_NO_AUDIO_SESSION = 1;

    public final int reason;

    public TunnelingException(int reason) {
        super("Tunneling error: " + reason);
        this.reason = reason;
    }

    public String reasonString() {
        switch (reason) {
            case REASON_NOT_SUPPORTED:
                return "Tunneling is not supported by the decoders";
            case REASON_NO_AUDIO_SESSION:
                return "No audio session for tunneling";
            // Codes other than the two constants still give text. For example, reason 5 gives
            // "Tunneling error 5".
            default:
                return "Tunneling error " + reason;
        }
    }
}
