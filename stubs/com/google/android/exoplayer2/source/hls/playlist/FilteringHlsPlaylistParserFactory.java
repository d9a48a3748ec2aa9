// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: keeps only the renditions a list of stream keys names; not a player.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import java.util.ArrayList;
import java.util.List;

public final class FilteringHlsPlaylistParserFactory implements HlsPlaylistParserFactory {
  private static final int GROUP_VARIANTS = 0;
  private static final int GROUP_AUDIOS = 1;
  private static final int GROUP_SUBTITLES = 2;

  private final HlsPlaylistParserFactory factory;
  private final List<StreamKey> streamKeys;

  public FilteringHlsPlaylistParserFactory(HlsPlaylistParserFactory factory, List<StreamKey> streamKeys) {
    this.factory = factory;
    this.streamKeys = streamKeys;
  }

  @Override
  public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser() {
    ParsingLoadable.Parser<HlsPlaylist> parser = factory.createPlaylistParser();
    return (uri, in) -> filter(parser.parse(uri, in));
  }

  @Override
  public ParsingLoadable.Parser<HlsPlaylist> createPlaylistParser(HlsMasterPlaylist masterPlaylist) {
    ParsingLoadable.Parser<HlsPlaylist> parser = factory.createPlaylistParser(masterPlaylist);
    return (uri, in) -> filter(parser.parse(uri, in));
  }

  private HlsPlaylist filter(HlsPlaylist playlist) {
    if (!(playlist instanceof HlsMasterPlaylist)) return playlist;
    HlsMasterPlaylist m = (HlsMasterPlaylist) playlist;
    // An empty key list keeps no variant or rendition here, whereas ExoPlayer's filtering parser
    // returns the playlist unchanged when the key list is empty.
    return new HlsMasterPlaylist(m.baseUri, keep(m.variants, GROUP_VARIANTS), keep(m.audios, GROUP_AUDIOS), keep(m.subtitles, GROUP_SUBTITLES));
  }

  private <T> List<T> keep(List<T> items, int groupIndex) {
    List<T> out = new ArrayList<>();
    for (int i = 0; i < items.size(); i++) {
      for (StreamKey key : streamKeys) {
        if (key.groupIndex == groupIndex && key.trackIndex == i) {
          out.add(items.get(i));
          break;
        }
      }
    }
    return out;
  }
}
