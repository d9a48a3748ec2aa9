// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: base of the codec renderers: tells whether a decoder exists for a format (through the codec
// selector) and, for an encrypted format, whether its DRM session manager can take it; keeps the output surface
// and volume sent to it, and reports enable/disable to its event listener. It decodes and renders nothing: not a player.
package com.google.android.exoplayer2.mediacodec;

import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.util.MimeTypes;

public abstract class MediaCodecRenderer extends BaseRenderer {
  protected final MediaCodecSelector mediaCodecSelector;
  @Nullable protected final MediaCodecAdapter.Factory codecAdapterFactory;
  @Nullable protected final Handler eventHandler;
  @Nullable private final DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;
  protected final boolean enableDecoderFallback;
  protected final DecoderCounters decoderCounters = new DecoderCounters();
  @Nullable private Object surface;
  private float volume = 1f;

  protected MediaCodecRenderer(int trackType, @Nullable MediaCodecAdapter.Factory codecAdapterFactory,
      MediaCodecSelector mediaCodecSelector, @Nullable DrmSessionManager<FrameworkMediaCrypto> drmSessionManager,
      boolean enableDecoderFallback, @Nullable Handler eventHandler) {
    super(trackType);
    this.drmSessionManager = drmSessionManager;
    this.codecAdapterFactory = codecAdapterFactory;
    this.mediaCodecSelector = mediaCodecSelector;
    this.enableDecoderFallback = enableDecoderFallback;
    this.eventHandler = eventHandler;
  }

  @Override
  public int supportsFormat(Format format) throws ExoPlaybackException {
    if (MimeTypes.getTrackType(format.sampleMimeType) != getTrackType()) {
      return FORMAT_UNSUPPORTED_TYPE;
    }
    if (format.drmInitData != null && (drmSessionManager == null || !drmSessionManager.canAcquireSession(format.drmInitData))) {
      return FORMAT_UNSUPPORTED_DRM;
    }
    // the formats say nothing of a secure decryption level, so no secure decoder is asked for
    return mediaCodecSelector.getDecoderInfos(format.sampleMimeType, false, false).isEmpty()
        ? FORMAT_UNSUPPORTED_SUBTYPE : FORMAT_HANDLED | ADAPTIVE_SEAMLESS;
  }

  @Override
  public void handleMessage(int messageType, @Nullable Object payload) throws ExoPlaybackException {
    if (messageType == C.MSG_SET_SURFACE) {
      surface = payload;
    } else if (messageType == C.MSG_SET_VOLUME) {
      volume = (Float) payload;
    }
  }

  @Nullable protected final Object getSurface() { return surface; }
  protected final float getVolume() { return volume; }

  protected final void postEvent(Runnable event) {
    if (eventHandler != null) eventHandler.post(event);
  }

  @Override public void render(long positionUs, long elapsedRealtimeUs) {}
  @Override public boolean isReady() { return isSourceReady(); }
  @Override public boolean isEnded() { return false; }
}
