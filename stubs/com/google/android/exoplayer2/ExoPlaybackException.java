// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a playback error with its source; not a player.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;

/**
 * Tags a wrapped cause by kind, with a renderer index and format only for renderer errors; unlike
 * the library, it has no typed getters such as getSourceException.
 */
public final class ExoPlaybackException extends Exception {
  public static final int TYPE_SOURCE = 0;
  public static final int TYPE_RENDERER = 1;
  public static final int TYPE_UNEXPECTED = 2;

  public final int type;
  public final int rendererIndex;
  @Nullable public final Format rendererFormat;

  private ExoPlaybackException(int type, Throwable cause, int rendererIndex, @Nullable Format rendererFormat) {
    super(cause);
    this.type = type;
    this.rendererIndex = rendererIndex;
    this.rendererFormat = rendererFormat;
  }

  public static ExoPlaybackException createForSource(java.io.IOException cause) {
    return new ExoPlaybackException(TYPE_SOURCE, cause, C.INDEX_UNSET, null);
  }

  public static ExoPlaybackException createForRenderer(Exception cause, int rendererIndex, @Nullable Format rendererFormat) {
    return new ExoPlaybackException(TYPE_RENDERER, cause, rendererIndex, rendererFormat);
  }

  public static ExoPlaybackException createForUnexpected(RuntimeException cause) {
    return new ExoPlaybackException(TYPE_UNEXPECTED, cause, C.INDEX_UNSET, null);
  }
}
