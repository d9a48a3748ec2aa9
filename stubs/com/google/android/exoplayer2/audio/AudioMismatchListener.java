// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: told when the audio track clock disagrees with the system clock (fork); not a player.
package com.google.android.exoplayer2.audio;

public interface AudioMismatchListener {
  void onPositionFramesMismatch(long audioTimestampPositionFrames, long audioTimestampSystemTimeUs, long systemTimeUs, long playbackPositionUs);
  void onSystemTimeUsMismatch(long audioTimestampPositionFrames, long audioTimestampSystemTimeUs, long systemTimeUs, long playbackPositionUs);
}
