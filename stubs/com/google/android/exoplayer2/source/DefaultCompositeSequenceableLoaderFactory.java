// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: makes one loader out of several: the least buffered loader decides; not a player.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;

public final class DefaultCompositeSequenceableLoaderFactory implements CompositeSequenceableLoaderFactory {
  @Override
  public SequenceableLoader createCompositeSequenceableLoader(SequenceableLoader... loaders) {
    return new SequenceableLoader() {
      @Override public long getBufferedPositionUs() {
        long min = Long.MAX_VALUE;
        for (SequenceableLoader l : loaders) {
          long p = l.getBufferedPositionUs();
          if (p != C.TIME_END_OF_SOURCE) min = Math.min(min, p);
        }
        return min == Long.MAX_VALUE ? C.TIME_END_OF_SOURCE : min;
      }
      @Override public long getNextLoadPositionUs() {
        long min = Long.MAX_VALUE;
        for (SequenceableLoader l : loaders) {
          long p = l.getNextLoadPositionUs();
          if (p != C.TIME_END_OF_SOURCE) min = Math.min(min, p);
        }
        return min == Long.MAX_VALUE ? C.TIME_END_OF_SOURCE : min;
      }
      @Override public boolean continueLoading(long positionUs) {
        boolean made = false;
        // Every loader is asked once; the library asks only loaders at the least next-load
        // position or behind playback, repeating while any makes progress.
        for (SequenceableLoader l : loaders) made |= l.continueLoading(positionUs);
        return made;
      }
      @Override public boolean isLoading() {
        for (SequenceableLoader l : loaders) if (l.isLoading()) return true;
        return false;
      }
      @Override public void reevaluateBuffer(long positionUs) {
        for (SequenceableLoader l : loaders) l.reevaluateBuffer(positionUs);
      }
    };
  }
}
