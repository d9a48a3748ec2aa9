package com.branovex.android.network;

import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * Builds the HTTP data sources of the player.
 */
public interface HttpDataSourceBuilder {
    HttpDataSource build(String userAgent, int connectTimeoutMs, int readTimeoutMs);
}
