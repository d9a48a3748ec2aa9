// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: makes one loader out of several; not a player.
package com.google.android.exoplayer2.source;

public interface CompositeSequenceableLoaderFactory {
  SequenceableLoader createCompositeSequenceableLoader(SequenceableLoader... loaders);
}
