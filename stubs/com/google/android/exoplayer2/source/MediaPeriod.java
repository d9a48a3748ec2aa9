// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the media period contract (the fork adds the back-buffered position); not a player.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public interface MediaPeriod extends SequenceableLoader {

  interface Callback extends SequenceableLoader.Callback<MediaPeriod> {
    void onPrepared(MediaPeriod mediaPeriod);
  }

  void prepare(Callback callback, long positionUs);
  void maybeThrowPrepareError() throws IOException;
  TrackGroupArray getTrackGroups();
  default List<StreamKey> getStreamKeys(List<TrackSelection> trackSelections) { return Collections.emptyList(); }
  long selectTracks(@Nullable TrackSelection[] selections, boolean[] mayRetainStreamFlags,
      @Nullable SampleStream[] streams, boolean[] streamResetFlags, long positionUs);
  void discardBuffer(long positionUs, boolean toKeyframe);
  long readDiscontinuity();
  long seekToUs(long positionUs);
  long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters);
  /** Fork: the earliest position still buffered behind the playback position. */
  long getBackBufferedPositionUs();
  /** Fork: the manifest the period was made from, if any. */
  @Nullable default Object getManifest() { return null; }
}
