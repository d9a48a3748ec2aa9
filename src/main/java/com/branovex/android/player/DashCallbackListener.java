/*
 * Takes timed metadata and acts only on DASH event messages. A callback-scheme event with data has
 * its data, taken as a URL, requested on a background thread. Every other event message, including
 * a callback event without data, goes to the custom DASH event listeners. setEnabled can pause
 * handling, and release stops it for good and shuts down the background thread.
 */
package com.branovex.android.player;

import com.branovex.logutils.Log;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers DASH callback events (scheme urn:mpeg:dash:event:callback:2015): the event's data is a
 * URL that is requested with GET when the event is reached. Other events go to the custom DASH
 * event listeners.
 */
class DashCallbackListener implements MetadataListener {
    static final String CALLBACK_SCHEME = "urn:mpeg:dash:event:callback:2015";
    private static final String TAG = "DashCallbackListener";

    private final int connectTimeoutMs;
    private final int readTimeoutMs;
    private final PlayerController controller;
    /**
     * A single worker runs callback requests one at a time, in arrival order, off the metadata
     * thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Volatile, because setEnabled and release may run on a different thread from onMetadata.
     */
    private volatile boolean enabled = true;

    DashCallbackListener(int connectTimeoutMs, int readTimeoutMs, PlayerController controller) {
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.controller = controller;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void release() {
        enabled = false;
        // Interrupts a request that is in progress and drops any queued ones. The executor cannot
        // be restarted afterwards.
        executor.shutdownNow();
    }

    @Override
    public void onMetadata(List<Metadata.Entry> entries) {
        if (!enabled) {
            return;
        }
        for (Metadata.Entry entry : entries) {
            if (!(entry instanceof EventMessage)) {
                continue;
            }
            EventMessage message = (EventMessage) entry;
            // Bytes are decoded with the platform default charset; missing data stays null.
            String data = message.messageData != null ? new String(message.messageData) : null;
            // A callback event whose data is null fails this test and is reported as a custom
            // event instead.
            if (CALLBACK_SCHEME.equals(message.schemeIdUri) && data != null) {
                executor.execute(() -> call(data));
            } else {
                controller.playerListeners.fireCustomDashEvent(
                        new CustomDashEventListener.CustomEvent(message.schemeIdUri, message.value, data));
            }
        }
    }

    private void call(String url) {
        HttpURLConnection connection = null;
        try {
            // openConnection does not contact the server. The timeouts are set first, and
            // getResponseCode below sends the request, by default a GET, and waits for the status.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeoutMs);
            connection.setReadTimeout(readTimeoutMs);
            Log.d(TAG, "DASH callback " + url + ": " + connection.getResponseCode());
        } catch (Exception e) {
            Log.w(TAG, "DASH callback " + url + " failed: " + e.getMessage());
        } finally {
            // connection is still null when building the URL or the cast failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
