// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a cache over one folder, one file per key; a folder can be used by one cache at a time; not a player.
package com.google.android.exoplayer2.upstream.cache;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.database.DatabaseProvider;
import java.io.File;
import java.util.HashSet;

public final class SimpleCache implements Cache {
  private static final HashSet<File> lockedCacheDirs = new HashSet<>();
  private final File cacheDir;

  public SimpleCache(File cacheDir, CacheEvictor evictor, DatabaseProvider databaseProvider) {
    synchronized (SimpleCache.class) {
      if (!lockedCacheDirs.add(cacheDir.getAbsoluteFile())) {
        throw new IllegalStateException("Another SimpleCache instance uses the folder: " + cacheDir);
      }
    }
    this.cacheDir = cacheDir;
    cacheDir.mkdirs();
  }

  @Nullable @Override
  public File getCachedFile(String key) {
    File f = new File(cacheDir, Integer.toHexString(key.hashCode()) + ".v3.exo");
    return f.isFile() ? f : null;
  }

  @Override
  public void release() {
    synchronized (SimpleCache.class) {
      lockedCacheDirs.remove(cacheDir.getAbsoluteFile());
    }
  }
}
