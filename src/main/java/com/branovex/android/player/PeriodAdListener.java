package com.branovex.android.player;

import com.branovex.android.adverts.Ad;
import com.branovex.android.adverts.AdInterface;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;

/**
 * Reports ad periods of a multi-period stream to the ad interface: a period that the provider
 * tells is an ad starts an ad, and the next period that is not ends it.
 */
class PeriodAdListener implements TimelineListener {
    private final AdInterface adInterface;
    private final PeriodInfoProvider periodInfoProvider;
    private Timeline timeline;
    private boolean inAd;

    PeriodAdListener(AdInterface adInterface, PeriodInfoProvider periodInfoProvider) {
        this.adInterface = adInterface;
        this.periodInfoProvider = periodInfoProvider;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        this.timeline = timeline;
    }

    @Override
    public void onPeriodChanged(Timeline.Period period) {
        boolean isAd = period != null && periodInfoProvider.isAd(period, timeline);
        if (isAd && !inAd) {
            Ad ad = new Ad();
            ad.streamType = 0;
            ad.durationMs = C.usToMs(period.durationUs);
            ad.positionMs = period.getPositionInWindowMs();
            inAd = true;
            adInterface.adWillStart(ad);
            adInterface.adStarted(ad);
        } else if (!isAd && inAd) {
            inAd = false;
            adInterface.adCompleted();
        }
    }
}
