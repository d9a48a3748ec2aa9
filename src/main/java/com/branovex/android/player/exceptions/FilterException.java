package com.branovex.android.player.exceptions;

/**
 * A track was filtered out of the player model; carries its track type and the filter reason.
 */
public class FilterException extends BranovexPlayerException {
    public static final int TYPE = 30;

    public final int trackType;
    public final int reason;

    private FilterException(int trackType, int reason, String message) {
        super(1, TYPE, message, null);
        this.trackType = trackType;
        this.reason = reason;
    }

    public static FilterException create(int trackType, int reason, String message) {
        return new FilterException(trackType, reason, message);
    }
}
