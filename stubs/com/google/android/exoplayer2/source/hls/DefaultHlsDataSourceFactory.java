// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: one data source factory for every HLS data type; not a player.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultHlsDataSourceFactory implements HlsDataSourceFactory {
  private final DataSource.Factory dataSourceFactory;

  public DefaultHlsDataSourceFactory(DataSource.Factory dataSourceFactory) {
    this.dataSourceFactory = dataSourceFactory;
  }

  @Override
  public DataSource createDataSource(int dataType) {
    return dataSourceFactory.createDataSource();
  }
}
