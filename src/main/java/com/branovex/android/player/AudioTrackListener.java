/*
 * Adapts the audio renderer's event listener to the SDK's listener collection. Each of the six
 * callbacks it overrides is passed, with the same arguments, to the matching fire method of the
 * shared PlayerListeners.
 */
package com.branovex.android.player;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;

/**
 * Hands the audio renderer's events to the controller's audio renderer listeners.
 */
class AudioTrackListener implements AudioRendererEventListener {
    /**
     * Set once at construction; the class keeps no other state.
     */
    private final PlayerListeners listeners;

    AudioTrackListener(PlayerListeners listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onAudioEnabled(DecoderCounters counters) {
        listeners.fireAudioEnabled(counters);
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        listeners.fireAudioSessionId(audioSessionId);
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        listeners.fireAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public void onAudioInputFormatChanged(Format format) {
        listeners.fireOnAudioInputFormatChanged(format);
    }

    @Override
    public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        // The values keep their order: the buffer size, its duration in ms, and the ms since the
        // last feed.
        listeners.fireAudioSinkUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {
        listeners.fireAudioDisabled(counters);
    }
}
