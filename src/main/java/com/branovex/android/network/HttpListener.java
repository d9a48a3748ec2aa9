package com.branovex.android.network;

import java.net.URL;

/**
 * Receives HTTP events of the player's data sources.
 */
public interface HttpListener {
    void onRedirect(int sourceType, int statusCode, URL originalUrl, URL redirectedUrl);
}
