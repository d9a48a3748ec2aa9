package com.branovex.android.player.exceptions;

/**
 * Every video decoder for the content is on the decoder blocklist.
 */
public class BlocklistException extends Exception {
    public BlocklistException(String message) {
        super(message);
    }
}
