// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a DRM session and its error; not a player.
package com.google.android.exoplayer2.drm;

import androidx.annotation.Nullable;
import java.io.IOException;

public interface DrmSession<T extends ExoMediaCrypto> {
  int STATE_RELEASED = 0;
  int STATE_ERROR = 1;
  int STATE_OPENING = 2;
  int STATE_OPENED = 3;
  int STATE_OPENED_WITH_KEYS = 4;

  class DrmSessionException extends IOException {
    public DrmSessionException(Throwable cause) {
      super(cause);
    }
  }

  int getState();
  @Nullable DrmSessionException getError();
  @Nullable T getMediaCrypto();
  void acquire();
  void release();
}
