// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: makes the chunk loads of a DASH representation; not a player.
package com.google.android.exoplayer2.source.dash;

public interface DashChunkSource {
  interface Factory {
    /** The data source factory segments are loaded with. */
    com.google.android.exoplayer2.upstream.DataSource.Factory getDataSourceFactory();
  }
}
