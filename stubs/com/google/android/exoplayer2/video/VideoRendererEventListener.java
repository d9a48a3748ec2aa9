// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: events of the video renderer; not a player.
package com.google.android.exoplayer2.video;

import android.view.Surface;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;

public interface VideoRendererEventListener {
  default void onVideoEnabled(DecoderCounters counters) {}
  default void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {}
  default void onVideoInputFormatChanged(Format format) {}
  default void onDroppedFrames(int count, long elapsedMs) {}
  default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {}
  default void onRenderedFirstFrame(@Nullable Surface surface) {}
  default void onVideoDisabled(DecoderCounters counters) {}
}
