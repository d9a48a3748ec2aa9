/*
 * Reads timing values for the video track of the player's current DASH period, giving -1 when the
 * current manifest is not a DASH manifest. Both methods find the period through PlayerController
 * and read only the first representation of the video adaptation set that the period reports.
 */
package com.branovex.android.player;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Representation;

class DashUtils {
    /**
     * Returns -1 when the period index is -1 or out of range, when the period has no video
     * adaptation set, or when the representation has no segment index; otherwise returns the
     * duration of the first segment in the index.
     */
    static long getSegmentDurationTimeUs(ExoPlayer exoPlayer) {
        Object manifest = exoPlayer.getCurrentManifest();
        if (!(manifest instanceof DashManifest)) {
            return -1;
        }
        DashManifest dashManifest = (DashManifest) manifest;
        long segmentDuration = -1;
        int index = PlayerController.getCurrentPeriodIndexInCurrentWindow(exoPlayer);
        // The index is range-checked before getPeriod is called, so a stale index never reaches
        // the manifest lookup.
        if (index != -1 && index < dashManifest.getPeriodCount() && dashManifest.getPeriod(index).getAdaptationSetIndex(C.TRACK_TYPE_VIDEO) != -1) {
            AdaptationSet adaptationSet = dashManifest.getPeriod(index).adaptationSets.get(dashManifest.getPeriod(index).getAdaptationSetIndex(C.TRACK_TYPE_VIDEO));
            // Expects the adaptation set to hold at least one representation; only the first one
            // is consulted.
            Representation representation = adaptationSet.representations.get(0);
            if (representation.getIndex() != null) {
                // The period duration is passed so the index can bound the duration of a segment
                // that ends the period.
                segmentDuration = representation.getIndex().getDurationUs(representation.getIndex().getFirstSegmentNum(), dashManifest.getPeriodDurationUs(index));
            }
        }
        return segmentDuration;
    }

    /**
     * Unlike the segment duration, this falls back to 0 rather than -1 when the manifest is DASH
     * but no matching period or video set is found; -1 still means a non-DASH manifest.
     */
    static long getAvailabilityTimeOffset(ExoPlayer exoPlayer) {
        Object manifest = exoPlayer.getCurrentManifest();
        if (!(manifest instanceof DashManifest)) {
            return -1;
        }
        DashManifest dashManifest = (DashManifest) manifest;
        long availabilityTimeOffset = 0;
        int index = PlayerController.getCurrentPeriodIndexInCurrentWindow(exoPlayer);
        if (index != -1 && index < dashManifest.getPeriodCount() && dashManifest.getPeriod(index).getAdaptationSetIndex(C.TRACK_TYPE_VIDEO) != -1) {
            AdaptationSet adaptationSet = dashManifest.getPeriod(index).adaptationSets.get(dashManifest.getPeriod(index).getAdaptationSetIndex(C.TRACK_TYPE_VIDEO));
            Representation representation = adaptationSet.representations.get(0);
            availabilityTimeOffset = representation.getAvailabilityTimeOffsetUs();
        }
        return availabilityTimeOffset;
    }
}
