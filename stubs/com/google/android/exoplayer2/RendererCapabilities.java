// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: renderer capability flags; not a player.
package com.google.android.exoplayer2;

public interface RendererCapabilities {
  int FORMAT_HANDLED = 4;
  int FORMAT_EXCEEDS_CAPABILITIES = 3;
  int FORMAT_UNSUPPORTED_DRM = 2;
  int FORMAT_UNSUPPORTED_SUBTYPE = 1;
  int FORMAT_UNSUPPORTED_TYPE = 0;
  int FORMAT_SUPPORT_MASK = 7;
  int ADAPTIVE_SEAMLESS = 16;
  int ADAPTIVE_NOT_SEAMLESS = 8;
  int ADAPTIVE_NOT_SUPPORTED = 0;

  int getTrackType();

  int supportsFormat(Format format) throws ExoPlaybackException;

  int supportsMixedMimeTypeAdaptation() throws ExoPlaybackException;
}
