package com.branovex.android.network;

import com.google.android.exoplayer2.upstream.RetryCounter;

/**
 * Timeouts and retries of the player's requests. Request types are those of {@link Request#type}:
 * 0 content (manifest), other values segments and other data.
 */
public class NetworkConfiguration {

    /**
     * Timeouts and the number of retries of one kind of request.
     */
    public static class RetryConfiguration {
        public final int maxRetries;
        public final int connectTimeoutMs;
        public final int readTimeoutMs;

        public RetryConfiguration(int maxRetries, int connectTimeoutMs, int readTimeoutMs) {
            this.maxRetries = maxRetries;
            this.connectTimeoutMs = connectTimeoutMs;
            this.readTimeoutMs = readTimeoutMs;
        }

        /**
         * @return a new counter of the retries of one load
         */
        public RetryCounter toCounter() {
            return new RetryCounter(maxRetries);
        }
    }

    public final RetryConfiguration manifestRetryConfiguration;
    public final RetryConfiguration segmentsRetryConfiguration;
    public final int dashCallbackConnectionTimeoutMs;
    public final int dashCallbackReadTimeoutMs;

    public NetworkConfiguration() {
        this(new RetryConfiguration(3, 8000, 8000), new RetryConfiguration(3, 8000, 8000), 8000, 8000);
    }

    public NetworkConfiguration(RetryConfiguration manifestRetryConfiguration, RetryConfiguration segmentsRetryConfiguration,
                                int dashCallbackConnectionTimeoutMs, int dashCallbackReadTimeoutMs) {
        this.manifestRetryConfiguration = manifestRetryConfiguration;
        this.segmentsRetryConfiguration = segmentsRetryConfiguration;
        this.dashCallbackConnectionTimeoutMs = dashCallbackConnectionTimeoutMs;
        this.dashCallbackReadTimeoutMs = dashCallbackReadTimeoutMs;
    }

    private RetryConfiguration forType(int type) {
        return type == 0 ? manifestRetryConfiguration : segmentsRetryConfiguration;
    }

    public int connectTimeoutMs(int type) {
        return forType(type).connectTimeoutMs;
    }

    public int readTimeoutMs(int type) {
        return forType(type).readTimeoutMs;
    }
}
