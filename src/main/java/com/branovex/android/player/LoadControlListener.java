/*
 * Receives the load control's buffering state each time loading starts or stops.
 */
package com.branovex.android.player;

/**
 * Receives the load control's buffering decisions.
 */
public interface LoadControlListener {
    void onLoadingChanged(boolean loading, long bufferedDurationUs, long audioBufferedDurationUs,
                          long videoBufferedDurationUs, boolean isAboveMark, float loadPercentage);
}
