/*
 * Adapts the player library's VideoRendererEventListener to the SDK. Each callback is forwarded to
 * the matching fire method of one shared PlayerListeners object, one call per event, with no state
 * or filtering of its own.
 */
package com.branovex.android.player;

import android.view.Surface;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * Hands the video renderer's events to the controller's video renderer and player listeners.
 */
class VideoTrackListener implements VideoRendererEventListener {
    /**
     * Fixed at construction; every forwarded event goes through this one object.
     */
    private final PlayerListeners listeners;

    VideoTrackListener(PlayerListeners listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {
        listeners.fireVideoEnabled(counters);
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        listeners.fireVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        listeners.fireOnVideoInputFormatChanged(format);
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        listeners.fireDroppedFrames(count, elapsedMs);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // The unapplied rotation is dropped, so only width, height and pixel ratio go on, matching
        // the parameters of PlayerListener.onVideoSizeChanged.
        listeners.fireVideoSizeChanged(width, height, pixelWidthHeightRatio);
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
        // The surface is passed on unchanged, so listeners can tell which output received the
        // first frame.
        listeners.fireRenderedFirstFrame(surface);
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
        listeners.fireVideoDisabled(counters);
    }
}
