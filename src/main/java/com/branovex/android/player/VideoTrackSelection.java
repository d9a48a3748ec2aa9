/*
 * A video track selection that picks an index by priority on each update. A manual format in the
 * controller's ABR configuration wins if a track matches it; next comes the configured initial
 * index, once only unless it is kept; otherwise the first track that fits the bandwidth budget.
 * The Factory makes one selection per non-null definition. Because the first fitting track is
 * taken, the scan depends on tracks being in decreasing bitrate.
 */
package com.branovex.android.player;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Util;

/**
 * The video quality selection: a manual quality of the controller's ABR configuration wins, then
 * its initial quality (while it is kept), else the best quality the bandwidth estimate allows.
 * Qualities are ordered by decreasing bitrate.
 */
public class VideoTrackSelection extends BaseTrackSelection {
    /**
     * Used in place of the meter's estimate when the meter is null or its estimate is zero or
     * negative.
     */
    private static final long DEFAULT_BITRATE_ESTIMATE = 1_000_000;
    /**
     * Only 75% of the estimate goes to video; for example, a 4,000,000 estimate allows tracks up
     * to 3,000,000.
     */
    private static final float BANDWIDTH_FRACTION = 0.75f;

    private final PlayerController controller;
    private final BandwidthMeter bandwidthMeter;
    private int selectedIndex;
    private int reason = C.SELECTION_REASON_INITIAL;
    private boolean initialDone;

    /**
     * Makes the video selections of the controller's video renderer.
     */
    public static class Factory implements TrackSelection.Factory {
        private final PlayerController controller;
        private final BaseRenderer videoRenderer;

        public Factory(PlayerController controller, BaseRenderer videoRenderer) {
            this.controller = controller;
            this.videoRenderer = videoRenderer;
        }

        @Override
        public TrackSelection[] createTrackSelections(Definition[] definitions, BandwidthMeter bandwidthMeter) {
            TrackSelection[] selections = new TrackSelection[definitions.length];
            for (int i = 0; i < definitions.length; i++) {
                if (definitions[i] != null) {
                    selections[i] = new VideoTrackSelection(definitions[i].group, definitions[i].tracks, controller, bandwidthMeter);
                }
            }
            return selections;
        }
    }

    VideoTrackSelection(TrackGroup group, int[] tracks, PlayerController controller, BandwidthMeter bandwidthMeter) {
        super(group, tracks);
        this.controller = controller;
        this.bandwidthMeter = bandwidthMeter;
        // Runs one update at position 0 so an index and reason exist at once; this run can use up
        // a one-time initial selection.
        updateSelectedTrack(0, 0, C.TIME_UNSET);
    }

    /**
     * Whether two formats are the same quality: same id, bitrate and size.
     */
    public static boolean matches(Format a, Format b) {
        return a != null && b != null && Util.areEqual(a.id, b.id) && a.bitrate == b.bitrate
                && a.width == b.width && a.height == b.height;
    }

    @Override
    public void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs) {
        AbrConfiguration abr = controller.getAbrConfiguration();
        // If no track in this group matches the manual format, the code falls through to the
        // initial and bandwidth rules.
        if (abr != null && abr.manualSelection != null) {
            for (int i = 0; i < length; i++) {
                if (matches(getFormat(i), abr.manualSelection)) {
                    selectedIndex = i;
                    reason = C.SELECTION_REASON_MANUAL;
                    return;
                }
            }
        }
        if (abr != null && abr.initialTrackSelection >= 0 && abr.initialTrackSelection < length
                && (!initialDone || abr.keepInitialSelection)) {
            initialDone = true;
            selectedIndex = abr.initialTrackSelection;
            reason = C.SELECTION_REASON_INITIAL;
            return;
        }
        long estimate = bandwidthMeter != null ? bandwidthMeter.getBitrateEstimate() : 0;
        // Example: with no estimate, 1,000,000 × 0.75 gives 750,000 allowed.
        long allowed = (long) ((estimate > 0 ? estimate : DEFAULT_BITRATE_ESTIMATE) * BANDWIDTH_FRACTION);
        // If no track fits, the last and lowest-bitrate track is kept; a track with no known
        // bitrate is accepted at once.
        int index = length - 1;
        for (int i = 0; i < length; i++) {
            if (getFormat(i).bitrate == Format.NO_VALUE || getFormat(i).bitrate <= allowed) {
                index = i;
                break;
            }
        }
        // ADAPTIVE is reported only for a change after the first pick; otherwise the earlier
        // reason stays, such as INITIAL on the first run.
        reason = initialDone && index != selectedIndex ? C.SELECTION_REASON_ADAPTIVE : reason;
        initialDone = true;
        selectedIndex = index;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getSelectionReason() {
        return reason;
    }
}
