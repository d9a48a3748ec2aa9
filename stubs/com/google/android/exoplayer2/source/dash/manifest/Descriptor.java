// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a DASH descriptor (scheme, value, id); not a player.
package com.google.android.exoplayer2.source.dash.manifest;

import androidx.annotation.Nullable;

public final class Descriptor {
  public final String schemeIdUri;
  @Nullable public final String value;
  @Nullable public final String id;

  public Descriptor(String schemeIdUri, @Nullable String value, @Nullable String id) {
    this.schemeIdUri = schemeIdUri;
    this.value = value;
    this.id = id;
  }
}
