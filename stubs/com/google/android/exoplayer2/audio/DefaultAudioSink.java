// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the audio output settings of the audio renderer; it plays nothing: not a player.
package com.google.android.exoplayer2.audio;

import android.content.Context;
import androidx.annotation.Nullable;

public final class DefaultAudioSink {
  @Nullable public final AudioCapabilities audioCapabilities;
  public final AudioProcessor[] audioProcessors;
  public final boolean enableFloatOutput;
  @Nullable public final AudioMismatchListener audioMismatchListener;

  public DefaultAudioSink(Context context, @Nullable AudioCapabilities audioCapabilities, AudioProcessor[] audioProcessors,
      boolean enableFloatOutput, @Nullable AudioMismatchListener audioMismatchListener) {
    this.audioCapabilities = audioCapabilities;
    this.audioProcessors = audioProcessors;
    this.enableFloatOutput = enableFloatOutput;
    this.audioMismatchListener = audioMismatchListener;
  }
}
