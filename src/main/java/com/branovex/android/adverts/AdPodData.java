/*
 * Pod metadata attached to each Ad, with defaults of one ad in a pod of one and -1 for duration
 * and offset. Equality uses Double.compare, which matches the boxed Double hashing in hashCode, so
 * NaN equals NaN but 0.0 and -0.0 differ.
 */
package com.branovex.android.adverts;

import java.util.Objects;

public class AdPodData {
    public int adPosition = 1;
    public int totalAds = 1;
    public double maxDuration = -1;
    public double timeOffset = -1;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AdPodData adPodData = (AdPodData) o;
        return adPosition == adPodData.adPosition &&
                totalAds == adPodData.totalAds &&
                Double.compare(adPodData.maxDuration, maxDuration) == 0 &&
                Double.compare(adPodData.timeOffset, timeOffset) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(adPosition, totalAds, maxDuration, timeOffset);
    }
}
