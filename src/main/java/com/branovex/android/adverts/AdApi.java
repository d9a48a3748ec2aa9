package com.branovex.android.adverts;

/**
 * Controls the ad that is playing.
 */
public interface AdApi {
    void skipAd();

    void clickthrough();
}
