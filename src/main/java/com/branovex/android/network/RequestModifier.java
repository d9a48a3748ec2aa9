package com.branovex.android.network;

/**
 * Changes requests (URL, headers) before the player sends them.
 */
public interface RequestModifier {
    /**
     * @return the request to send, the given one or a new one
     */
    Request onRequest(Request request);
}
