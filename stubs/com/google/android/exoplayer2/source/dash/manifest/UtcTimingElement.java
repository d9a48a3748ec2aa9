// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a DASH UTCTiming element; not a player.
package com.google.android.exoplayer2.source.dash.manifest;

public final class UtcTimingElement {
  public final String schemeIdUri;
  public final String value;

  public UtcTimingElement(String schemeIdUri, String value) {
    this.schemeIdUri = schemeIdUri;
    this.value = value;
  }
}
