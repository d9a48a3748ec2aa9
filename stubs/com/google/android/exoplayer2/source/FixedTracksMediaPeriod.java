// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: helper of the stand-in sources: a period with known track groups. It is prepared at once, seeks
// anywhere and loads no samples (nothing is decoded); it keeps the selection it is given; not a player.
package com.google.android.exoplayer2.source;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import java.io.IOException;

public class FixedTracksMediaPeriod implements MediaPeriod {
  private final TrackGroupArray trackGroups;
  @Nullable private final Object manifest;
  @Nullable private TrackSelection[] selections;
  private long positionUs;
  private boolean released;

  public FixedTracksMediaPeriod(TrackGroupArray trackGroups, @Nullable Object manifest) {
    this.trackGroups = trackGroups;
    this.manifest = manifest;
  }

  @Override
  public void prepare(Callback callback, long positionUs) {
    this.positionUs = positionUs;
    Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
    new Handler(looper).post(() -> {
      if (!released) callback.onPrepared(this);
    });
  }

  public void release() {
    released = true;
  }

  @Nullable public TrackSelection[] getSelections() { return selections; }

  @Override public void maybeThrowPrepareError() throws IOException {}
  @Override public TrackGroupArray getTrackGroups() { return trackGroups; }
  @Nullable @Override public Object getManifest() { return manifest; }

  @Override
  public long selectTracks(@Nullable TrackSelection[] selections, boolean[] mayRetainStreamFlags,
      @Nullable SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
    this.selections = selections;
    this.positionUs = positionUs;
    return positionUs;
  }

  @Override public void discardBuffer(long positionUs, boolean toKeyframe) {}
  @Override public long readDiscontinuity() { return C.TIME_UNSET; }
  @Override public long seekToUs(long positionUs) { this.positionUs = positionUs; return positionUs; }
  @Override public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) { return positionUs; }
  @Override public long getBufferedPositionUs() { return positionUs; }
  @Override public long getBackBufferedPositionUs() { return positionUs; }
  @Override public long getNextLoadPositionUs() { return positionUs; }
  @Override public boolean continueLoading(long positionUs) { return false; }
  @Override public boolean isLoading() { return false; }
  @Override public void reevaluateBuffer(long positionUs) {}
}
