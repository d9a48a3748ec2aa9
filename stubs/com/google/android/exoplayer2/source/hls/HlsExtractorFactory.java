// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: names the container of HLS segments by extension; not a player.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

public interface HlsExtractorFactory {
  HlsExtractorFactory DEFAULT = uri -> {
    String path = uri.getPath() != null ? uri.getPath().toLowerCase() : "";
    if (path.endsWith(".mp4") || path.endsWith(".m4s") || path.endsWith(".cmfv") || path.endsWith(".cmfa")) return "video/mp4";
    if (path.endsWith(".aac")) return "audio/aac";
    if (path.endsWith(".vtt") || path.endsWith(".webvtt")) return "text/vtt";
    return "video/mp2t";
  };

  /** The container MIME type of a segment. */
  String getContainerMimeType(Uri segmentUri);
}
