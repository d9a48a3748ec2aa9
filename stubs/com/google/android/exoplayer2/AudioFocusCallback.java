// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: told of audio focus changes (fork); not a player.
package com.google.android.exoplayer2;

public interface AudioFocusCallback {
  void onAudioFocusChange(int focusChange);
}
