// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a store of cached content by key; not a player.
package com.google.android.exoplayer2.upstream.cache;

import androidx.annotation.Nullable;
import java.io.File;

public interface Cache {
  /** The file holding the whole content of the key, or null when it is not cached. */
  @Nullable File getCachedFile(String key);

  void release();
}
