// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a parsed HLS playlist; not a player.
package com.google.android.exoplayer2.source.hls.playlist;

public abstract class HlsPlaylist {
  public final String baseUri;

  protected HlsPlaylist(String baseUri) {
    this.baseUri = baseUri;
  }
}
