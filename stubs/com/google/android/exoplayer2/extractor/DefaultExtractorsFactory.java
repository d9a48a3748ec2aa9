// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: names the container formats progressive sources are read as; not a player.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
  /** Container MIME type by file extension; null when unknown. */
  public String getContainerMimeType(String path) {
    String p = path.toLowerCase();
    if (p.endsWith(".mp4") || p.endsWith(".m4v") || p.endsWith(".m4a")) return "video/mp4";
    if (p.endsWith(".webm") || p.endsWith(".mkv")) return "video/webm";
    if (p.endsWith(".ts")) return "video/mp2t";
    if (p.endsWith(".mp3")) return "audio/mpeg";
    return null;
  }
}
