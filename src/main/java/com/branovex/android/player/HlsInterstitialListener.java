/*
 * Adapts ExoPlayer's HLS interstitial callbacks to SDK model types. A subclass implements the two
 * abstract methods, and getExoListener hands the adapter to ExoPlayer; each callback converts
 * every interstitial and asset and then calls the subclass with the converted values.
 */
package com.branovex.android.player;

import com.branovex.android.player.models.hls.HlsInterstitial;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.InterstitialAsset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class HlsInterstitialListener {

    /**
     * Created once per instance and returned on every call, so registering and unregistering refer
     * to the same object.
     */
    private final com.google.android.exoplayer2.source.hls.playlist.HlsInterstitialListener exoListener = new ExoListener();

    com.google.android.exoplayer2.source.hls.playlist.HlsInterstitialListener getExoListener() {
        return exoListener;
    }

    private class ExoListener implements com.google.android.exoplayer2.source.hls.playlist.HlsInterstitialListener {
        @Override
        public void onInterstitials(Collection<HlsMediaPlaylist.Interstitial> interstitials) {
            // Presized to the input and filled in iteration order, so the subclass sees
            // interstitials in the order ExoPlayer supplied them.
            List<HlsInterstitial> result = new ArrayList<>(interstitials.size());
            for (HlsMediaPlaylist.Interstitial interstitial : interstitials) {
                result.add(exoToSdkInterstitial(interstitial));
            }

            HlsInterstitialListener.this.onInterstitials(result);
        }

        @Override
        public void onInterstitialResolved(HlsMediaPlaylist.Interstitial interstitial, Collection<InterstitialAsset> interstitialAssets) {
            List<HlsInterstitial.Asset> assets = new ArrayList<>(interstitialAssets.size());
            for (InterstitialAsset asset : interstitialAssets) {
                // Only the asset URI and duration are carried over.
                assets.add(new HlsInterstitial.Asset(asset.uri, asset.duration));
            }
            HlsInterstitialListener.this.onInterstitialResolved(
                    HlsInterstitialListener.exoToSdkInterstitial(interstitial),
                    assets
            );
        }
    }


    /**
     * Shared by both callbacks, so an interstitial reported in a list and later on resolution
     * carries the same copied fields.
     */
    private static HlsInterstitial exoToSdkInterstitial(HlsMediaPlaylist.Interstitial interstitial) {
        return new HlsInterstitial(
                interstitial.url,
                interstitial.id,
                interstitial.cue,
                interstitial.duration,
                interstitial.resumeOffset,
                interstitial.startOffsetUs
        );
    }


    public abstract void onInterstitials(Collection<HlsInterstitial> interstitials);

    public abstract void onInterstitialResolved(HlsInterstitial interstitial, Collection<HlsInterstitial.Asset> assets);

}
