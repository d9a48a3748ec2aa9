// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the DRM session manager contract; not a player.
package com.google.android.exoplayer2.drm;

import android.os.Looper;
import androidx.annotation.Nullable;

public interface DrmSessionManager<T extends ExoMediaCrypto> {

  @SuppressWarnings("unchecked")
  static <T extends ExoMediaCrypto> DrmSessionManager<T> getDummyDrmSessionManager() {
    return (DrmSessionManager<T>) DUMMY;
  }

  DrmSessionManager<ExoMediaCrypto> DUMMY = new DrmSessionManager<ExoMediaCrypto>() {
    @Override public boolean canAcquireSession(DrmInitData drmInitData) { return false; }
    // This throws, while ExoPlayer's dummy returns a session already in the error state, with an
    // unsupported-scheme error.
    @Override public DrmSession<ExoMediaCrypto> acquireSession(Looper playbackLooper, DrmInitData drmInitData) {
      throw new UnsupportedOperationException("No DRM session manager");
    }
  };

  default void prepare() {}
  default void release() {}
  boolean canAcquireSession(DrmInitData drmInitData);
  DrmSession<T> acquireSession(Looper playbackLooper, DrmInitData drmInitData);
  @Nullable default Class<? extends ExoMediaCrypto> getExoMediaCryptoType(DrmInitData drmInitData) { return null; }
}
