// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a manifest failure from which playback may restart with another manifest (fork); not a player.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;
import java.io.IOException;

public class ManifestFallbackException extends IOException {
  public enum Type { Parsing, Restarting, Loading }

  public final Type type;
  @Nullable public final String manifestUrl;

  public ManifestFallbackException(Type type, @Nullable String manifestUrl, String message, @Nullable Throwable cause) {
    super(message, cause);
    this.type = type;
    this.manifestUrl = manifestUrl;
  }
}
