// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: reads from the cache when the content is there, else from upstream; not a player.
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class CacheDataSource implements DataSource {
  public static final int FLAG_BLOCK_ON_CACHE = 1;
  public static final int FLAG_IGNORE_CACHE_ON_ERROR = 2;

  private final Cache cache;
  private final DataSource upstream;
  private final DataSource cacheReadDataSource;
  /**
   * FLAG_BLOCK_ON_CACHE is never read here, and nothing read from upstream is written to the
   * cache, unlike the library.
   */
  private final int flags;
  @Nullable private DataSource current;

  public CacheDataSource(Cache cache, DataSource upstream, DataSource cacheReadDataSource, int flags) {
    this.cache = cache;
    this.upstream = upstream;
    this.cacheReadDataSource = cacheReadDataSource;
    this.flags = flags;
  }

  /**
   * The listener reaches only upstream here, where the library's CacheDataSource also adds it to
   * the cache read source.
   */
  @Override
  public void addTransferListener(TransferListener transferListener) {
    upstream.addTransferListener(transferListener);
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    File cached = cache.getCachedFile(dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString());
    if (cached != null) {
      try {
        current = cacheReadDataSource;
        return current.open(dataSpec.withUri(Uri.fromFile(cached)));
      } catch (IOException e) {
        if ((flags & FLAG_IGNORE_CACHE_ON_ERROR) == 0) throw e;
      }
    }
    current = upstream;
    return upstream.open(dataSpec);
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    return current.read(buffer, offset, readLength);
  }

  @Nullable @Override public Uri getUri() { return current == null ? null : current.getUri(); }

  @Override
  public Map<String, List<String>> getResponseHeaders() {
    return current == upstream ? upstream.getResponseHeaders() : DataSource.super.getResponseHeaders();
  }

  @Override
  public void close() throws IOException {
    if (current != null) {
      try { current.close(); } finally { current = null; }
    }
  }
}
