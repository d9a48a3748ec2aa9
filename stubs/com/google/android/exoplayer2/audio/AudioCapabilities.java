// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the encodings the audio output can take; not a player.
package com.google.android.exoplayer2.audio;

import java.util.Arrays;

public final class AudioCapabilities {
  public static final AudioCapabilities DEFAULT_AUDIO_CAPABILITIES = new AudioCapabilities(new int[] {2}, 8);

  private final int[] supportedEncodings;
  private final int maxChannelCount;

  public AudioCapabilities(int[] supportedEncodings, int maxChannelCount) {
    this.supportedEncodings = supportedEncodings.clone();
    Arrays.sort(this.supportedEncodings);
    this.maxChannelCount = maxChannelCount;
  }

  public boolean supportsEncoding(int encoding) {
    return Arrays.binarySearch(supportedEncodings, encoding) >= 0;
  }

  public int getMaxChannelCount() {
    return maxChannelCount;
  }
}
