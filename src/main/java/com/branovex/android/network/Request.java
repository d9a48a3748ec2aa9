package com.branovex.android.network;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of a data source as the {@link RequestModifier}s see it.
 */
public class Request {
    /**
     * The request type: 0 content (manifest), 1 segment; other values for other data.
     */
    public final int type;
    /**
     * The HTTP headers to send.
     */
    public final Map<String, String> headers;
    private Uri uri;

    public Request(int type, Uri uri) {
        this.type = type;
        this.uri = uri;
        this.headers = new HashMap<>();
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
