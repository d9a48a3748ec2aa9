// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the audio renderer: checks decoder support, reports its events; plays no audio: not a player.
package com.google.android.exoplayer2.audio;

import android.content.Context;
import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.cas.FrameworkMediaDescrambler;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecAdapter;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;

public class MediaCodecAudioRenderer extends MediaCodecRenderer {
  @Nullable private final AudioRendererEventListener eventListener;
  private final DefaultAudioSink audioSink;

  public MediaCodecAudioRenderer(Context context, @Nullable MediaCodecAdapter.Factory codecAdapterFactory,
      MediaCodecSelector mediaCodecSelector, @Nullable DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
      @Nullable FrameworkMediaDescrambler descrambler, boolean playClearSamplesWithoutKeys, boolean enableDecoderFallback,
      @Nullable Handler eventHandler, @Nullable AudioRendererEventListener eventListener, DefaultAudioSink audioSink) {
    // playClearSamplesWithoutKeys is dropped here, while ExoPlayer passes it to the base renderer.
    super(C.TRACK_TYPE_AUDIO, codecAdapterFactory, mediaCodecSelector, drmSessionManager, enableDecoderFallback, eventHandler);
    this.eventListener = eventListener;
    this.audioSink = audioSink;
  }

  @Override
  protected void onEnabled(boolean joining) {
    // Unlike ExoPlayer, enabling makes no fresh counters and does not set the sink's tunneling.
    if (eventListener != null) postEvent(() -> eventListener.onAudioEnabled(decoderCounters));
  }

  @Override
  protected void onDisabled() {
    if (eventListener != null) postEvent(() -> eventListener.onAudioDisabled(decoderCounters));
  }
}
