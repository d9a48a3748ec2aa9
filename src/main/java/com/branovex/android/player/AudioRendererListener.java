/*
 * Callback interface for audio renderer events: decoder setup, enable and disable with decoder
 * counters, input format and session id, sink underruns, and two audio timestamp mismatch reports.
 */
package com.branovex.android.player;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;

/**
 * Receives the audio renderer's events, including the audio clock mismatches the sink reports.
 */
public interface AudioRendererListener {
    void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);

    void onAudioEnabled(DecoderCounters counters);

    void onAudioDisabled(DecoderCounters counters);

    void onAudioInputFormatChanged(Format format);

    void onAudioSessionId(int sessionId);

    /**
     * bufferSize is in bytes; the other two values are in milliseconds.
     */
    void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

    void onPositionFramesMismatch(long audioTimestampPositionFrames, long audioTimestampSystemTimeUs, long systemTimeUs, long playbackPositionUs);

    void onSystemTimeUsMismatch(long audioTimestampPositionFrames, long audioTimestampSystemTimeUs, long systemTimeUs, long playbackPositionUs);
}
