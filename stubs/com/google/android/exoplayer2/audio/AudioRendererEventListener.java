// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: events of the audio renderer; not a player.
package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;

public interface AudioRendererEventListener {
  default void onAudioEnabled(DecoderCounters counters) {}
  default void onAudioSessionId(int audioSessionId) {}
  default void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {}
  default void onAudioInputFormatChanged(Format format) {}
  default void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {}
  default void onAudioDisabled(DecoderCounters counters) {}
}
