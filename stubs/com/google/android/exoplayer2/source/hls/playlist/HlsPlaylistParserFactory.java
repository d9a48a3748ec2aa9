// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: makes HLS playlist parsers; not a player.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

public interface HlsPlaylistParserFactory {
  ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser();

  ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(HlsMasterPlaylist masterPlaylist);
}
