/*
 * Provides no-op VideoRendererListener callbacks, so a subclass overrides only the video renderer
 * events it needs.
 */
package com.branovex.android.player;

import android.view.Surface;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;

/**
 * A {@link VideoRendererListener} that does nothing; override the events of interest.
 */
public abstract class AbstractVideoRendererListener implements VideoRendererListener {
    @Override public void onDroppedFrames(int count, long elapsedMs) {}
    /**
     * Both values are in milliseconds: when the decoder finished initialising and how long that
     * took.
     */
    @Override public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {}
    @Override public void onVideoEnabled(DecoderCounters counters) {}
    @Override public void onVideoDisabled(DecoderCounters counters) {}
    @Override public void onRenderedFirstFrame(Surface surface) {}
    @Override public void onVideoInputFormatChanged(Format format) {}
}
