/*
 * Registers itself with Adverts as an ad provider when the plugin is registered. createAdLoader
 * ignores the request and returns a new HlsInterstitialAdLoader for each call, so no loader state
 * is shared between requests.
 */
package com.branovex.android.adverts;

import com.branovex.android.Plugin;
import com.google.android.exoplayer2.util.Log;

/**
 * Enables support for HLS interstitials ads, which are bundled with an HLS file.
 */
public class HlsInterstitialPlugin extends Plugin implements AdProvider {

    private static final String TAG = "HlsInterstitialPlugin";

    @Override
    protected void register() {
        Log.i(TAG, "Register HLS Interstitial plugin");
        Adverts.addProvider(this);
    }

    @Override
    public String getName() {
        return "CL-HLSINTERSTITIAL";
    }

    @Override
    public String getId() {
        return "hlsinterstitial";
    }

    @Override
    public AdLoader createAdLoader(AdRequest request) {
        return new HlsInterstitialAdLoader();
    }
}
