/*
 * Receives the interstitials found in an HLS media playlist, and later the assets resolved for one
 * interstitial.
 */
package com.google.android.exoplayer2.source.hls.playlist;

import java.util.Collection;

public interface HlsInterstitialListener {
  void onInterstitials(Collection<HlsMediaPlaylist.Interstitial> interstitials);

  void onInterstitialResolved(
      HlsMediaPlaylist.Interstitial interstitial, Collection<InterstitialAsset> interstitialAssets);
}
