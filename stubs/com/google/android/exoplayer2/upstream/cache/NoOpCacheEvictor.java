// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: never evicts; not a player.
package com.google.android.exoplayer2.upstream.cache;

public final class NoOpCacheEvictor implements CacheEvictor {
  @Override public boolean requiresCacheSpanTouches() { return false; }
}
