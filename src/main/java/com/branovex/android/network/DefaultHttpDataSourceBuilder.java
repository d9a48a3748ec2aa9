/*
 * Supplies HTTP data sources with the caller's user agent and timeouts, and lets them follow
 * redirects between http and https.
 */
package com.branovex.android.network;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * Builds {@link DefaultHttpDataSource}s that follow cross-protocol redirects.
 */
public class DefaultHttpDataSourceBuilder implements HttpDataSourceBuilder {
    @Override
    public HttpDataSource build(String userAgent, int connectTimeoutMs, int readTimeoutMs) {
        // The true argument turns on following cross-protocol redirects.
        return new DefaultHttpDataSource(userAgent, connectTimeoutMs, readTimeoutMs, true, null, null);
    }
}
