// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a loader that can be told to continue; not a player.
package com.google.android.exoplayer2.source;

public interface SequenceableLoader {
  interface Callback<T extends SequenceableLoader> {
    void onContinueLoadingRequested(T source);
  }

  long getBufferedPositionUs();
  long getNextLoadPositionUs();
  boolean continueLoading(long positionUs);
  boolean isLoading();
  void reevaluateBuffer(long positionUs);
}
