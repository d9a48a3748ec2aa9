// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: one asset of a resolved interstitial: URI and duration in seconds (fork); not a player.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;

public final class InterstitialAsset {
  public final Uri uri;
  public final int duration;

  public InterstitialAsset(Uri uri, int duration) {
    this.uri = uri;
    this.duration = duration;
  }
}
