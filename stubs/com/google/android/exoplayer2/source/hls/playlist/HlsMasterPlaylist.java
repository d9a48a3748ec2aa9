// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: an HLS master playlist: its variants and renditions; not a player.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Format;
import java.util.Collections;
import java.util.List;

public final class HlsMasterPlaylist extends HlsPlaylist {

  public static final class Variant {
    public final Uri url;
    public final Format format;

    public Variant(Uri url, Format format) {
      this.url = url;
      this.format = format;
    }
  }

  public static final class Rendition {
    @Nullable public final Uri url;
    public final Format format;
    public final String name;

    public Rendition(@Nullable Uri url, Format format, String name) {
      this.url = url;
      this.format = format;
      this.name = name;
    }
  }

  public final List<Variant> variants;
  public final List<Rendition> audios;
  public final List<Rendition> subtitles;

  public HlsMasterPlaylist(String baseUri, List<Variant> variants, List<Rendition> audios, List<Rendition> subtitles) {
    super(baseUri);
    this.variants = Collections.unmodifiableList(variants);
    this.audios = Collections.unmodifiableList(audios);
    this.subtitles = Collections.unmodifiableList(subtitles);
  }

  /** A master playlist made for a media playlist loaded on its own. */
  public static HlsMasterPlaylist createSingleVariantMasterPlaylist(String variantUrl) {
    // The made-up variant gets a video sample format with no MIME type, whereas ExoPlayer gives it
    // a container format of the M3U8 type.
    Format format = Format.createVideoSampleFormat("0", null, null, Format.NO_VALUE, Format.NO_VALUE,
        Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, null, null);
    // The base URI is null here, whereas ExoPlayer passes an empty string.
    return new HlsMasterPlaylist(null, Collections.singletonList(new Variant(Uri.parse(variantUrl), format)),
        Collections.emptyList(), Collections.emptyList());
  }
}
