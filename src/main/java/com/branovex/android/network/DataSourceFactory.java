package com.branovex.android.network;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Map;

/**
 * Creates the player's data sources; the query and header parameters are added to every request.
 */
public interface DataSourceFactory extends DataSource.Factory {
    Map<String, String> getQueryParameter();

    Map<String, String> getHeaderParameter();
}
