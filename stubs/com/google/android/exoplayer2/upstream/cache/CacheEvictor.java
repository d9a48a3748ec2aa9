// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: decides what leaves a cache; not a player.
package com.google.android.exoplayer2.upstream.cache;

public interface CacheEvictor {
  boolean requiresCacheSpanTouches();
}
