/*
 * A callback interface for video renderer events: decoder setup, enable and disable counters,
 * dropped frames, the first rendered frame and input format changes.
 */
package com.branovex.android.player;

import android.view.Surface;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;

/**
 * Receives the video renderer's events.
 */
public interface VideoRendererListener {
    void onDroppedFrames(int count, long elapsedMs);

    void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void onVideoEnabled(DecoderCounters counters);

    void onVideoDisabled(DecoderCounters counters);

    void onRenderedFirstFrame(Surface surface);

    void onVideoInputFormatChanged(Format format);
}
