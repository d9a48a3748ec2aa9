// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: keeps the AES keys of HLS segments by key URI (fork); not a player.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import androidx.annotation.Nullable;

public interface EncryptionKeyCache {
  @Nullable byte[] get(Uri uri);
  void put(Uri uri, byte[] key);
}
