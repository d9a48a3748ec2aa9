// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: makes the data sources of HLS loads by data type; not a player.
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.upstream.DataSource;

public interface HlsDataSourceFactory {
  DataSource createDataSource(int dataType);
}
