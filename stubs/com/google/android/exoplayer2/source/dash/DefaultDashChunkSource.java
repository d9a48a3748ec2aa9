// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the default DASH chunk source settings; not a player.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource implements DashChunkSource {
  public static final class Factory implements DashChunkSource.Factory {
    private final DataSource.Factory dataSourceFactory;

    public Factory(DataSource.Factory dataSourceFactory) {
      this.dataSourceFactory = dataSourceFactory;
    }

    @Override public DataSource.Factory getDataSourceFactory() { return dataSourceFactory; }
  }

  private DefaultDashChunkSource() {}
}
