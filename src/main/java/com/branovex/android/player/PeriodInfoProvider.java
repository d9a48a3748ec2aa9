package com.branovex.android.player;

import com.google.android.exoplayer2.Timeline;

/**
 * Tells whether a period of the timeline is an ad, for ad events of multi-period streams.
 */
public interface PeriodInfoProvider {
    boolean isAd(Timeline.Period period, Timeline timeline);
}
