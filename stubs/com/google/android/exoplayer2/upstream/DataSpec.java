// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a request for data; not a player.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;

/**
 * Has no HTTP method, body or flags, which the library's request also carries.
 */
public final class DataSpec {
  public final Uri uri;
  public final long position;
  public final long length;
  @Nullable public final String key;

  public DataSpec(Uri uri) {
    this(uri, 0, C.LENGTH_UNSET, null);
  }

  public DataSpec(Uri uri, long position, long length, @Nullable String key) {
    this.uri = uri;
    this.position = position;
    this.length = length;
    this.key = key;
  }

  public DataSpec withUri(Uri uri) {
    return new DataSpec(uri, position, length, key);
  }

  @Override
  public String toString() {
    return "DataSpec[" + uri + ", " + position + ", " + length + ", " + key + "]";
  }
}
