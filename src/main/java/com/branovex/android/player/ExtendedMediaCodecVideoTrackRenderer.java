/*
 * A video renderer built on the base codec renderer. The track type, codec adapter factory, codec
 * selector, DRM session manager, decoder fallback flag and event handler go to the superclass. Its
 * own behaviour is to send enable and disable notifications to an optional
 * VideoRendererEventListener, posted through postEvent with the renderer's decoder counters. The
 * joining time, dropped-frame count, black-on-pause and unsecure-fallback settings are kept in
 * final fields from construction.
 */
package com.branovex.android.player;

import android.content.Context;
import android.os.Handler;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecAdapter;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * The SDK's video renderer: the codec renderer with the SDK's settings (dropped frames to notify,
 * black frame on pause, decoder and unsecure decoder fallback).
 */
public class ExtendedMediaCodecVideoTrackRenderer extends MediaCodecRenderer {
    private final VideoRendererEventListener eventListener;
    private final long allowedJoiningTimeMs;
    private final int maxDroppedFramesToNotify;
    private final boolean pushBlackOnPause;
    private final boolean unsecureDecoderFallback;

    public ExtendedMediaCodecVideoTrackRenderer(Context context, MediaCodecAdapter.Factory codecAdapterFactory,
                                                MediaCodecSelector mediaCodecSelector, long allowedJoiningTimeMs,
                                                DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
                                                boolean playClearSamplesWithoutKeys, Handler eventHandler,
                                                VideoRendererEventListener eventListener, int maxDroppedFramesToNotify,
                                                boolean pushBlackOnPause, boolean videoDecoderFallback,
                                                boolean unsecureDecoderFallback) {
        // videoDecoderFallback is the fallback flag handed to the base class;
        // unsecureDecoderFallback is kept apart in its own field.
        super(C.TRACK_TYPE_VIDEO, codecAdapterFactory, mediaCodecSelector, drmSessionManager, videoDecoderFallback, eventHandler);
        this.eventListener = eventListener;
        this.allowedJoiningTimeMs = allowedJoiningTimeMs;
        this.maxDroppedFramesToNotify = maxDroppedFramesToNotify;
        this.pushBlackOnPause = pushBlackOnPause;
        this.unsecureDecoderFallback = unsecureDecoderFallback;
    }

    @Override
    protected void onEnabled(boolean joining) throws ExoPlaybackException {
        // The base class is enabled first, and the listener is notified only afterwards and only
        // when one was given; a null listener means no events are posted.
        super.onEnabled(joining);
        if (eventListener != null) {
            // The lambda reads the decoderCounters field when the posted task runs, not when it is
            // posted, so it sees whatever counters the field holds at that moment.
            postEvent(() -> eventListener.onVideoEnabled(decoderCounters));
        }
    }

    @Override
    protected void onDisabled() {
        // Disabling follows the same order: the base class first, then the optional notification.
        super.onDisabled();
        if (eventListener != null) {
            postEvent(() -> eventListener.onVideoDisabled(decoderCounters));
        }
    }
}
