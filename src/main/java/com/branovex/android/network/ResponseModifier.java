package com.branovex.android.network;

import java.util.List;
import java.util.Map;

/**
 * Sees the responses of the player's requests.
 */
public interface ResponseModifier {
    void onResponse(Request request, Map<String, List<String>> responseHeaders);
}
