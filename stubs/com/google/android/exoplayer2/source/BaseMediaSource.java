// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: base of media sources: callers, event dispatch and the last timeline; not a player.
package com.google.android.exoplayer2.source;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public abstract class BaseMediaSource implements MediaSource {
  private final ArrayList<MediaSourceCaller> mediaSourceCallers = new ArrayList<>(1);
  private final HashSet<MediaSourceCaller> enabledMediaSourceCallers = new HashSet<>(1);
  private final MediaSourceEventListener.EventDispatcher eventDispatcher = new MediaSourceEventListener.EventDispatcher();
  @Nullable private Looper looper;
  @Nullable private Timeline timeline;

  protected abstract void prepareSourceInternal(@Nullable TransferListener mediaTransferListener);
  protected void enableInternal() {}
  protected void disableInternal() {}
  protected abstract void releaseSourceInternal();

  protected final void refreshSourceInfo(Timeline timeline) {
    this.timeline = timeline;
    for (MediaSourceCaller caller : new ArrayList<>(mediaSourceCallers)) {
      caller.onSourceInfoRefreshed(this, timeline);
    }
  }

  @Nullable protected final Timeline getTimeline() { return timeline; }

  protected final MediaSourceEventListener.EventDispatcher createEventDispatcher(@Nullable MediaPeriodId mediaPeriodId) {
    return eventDispatcher.withParameters(0, mediaPeriodId, 0);
  }

  protected final boolean isEnabled() { return !enabledMediaSourceCallers.isEmpty(); }

  @Override
  public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
    eventDispatcher.addEventListener(handler, eventListener);
  }

  @Override
  public final void removeEventListener(MediaSourceEventListener eventListener) {
    eventDispatcher.removeEventListener(eventListener);
  }

  @Override
  public final void prepareSource(MediaSourceCaller caller, @Nullable TransferListener mediaTransferListener) {
    Looper myLooper = Looper.myLooper();
    // Keeps the first caller's looper and accepts a later caller on any thread, whereas the
    // library asserts that every caller shares one looper and throws otherwise.
    this.looper = looper == null ? myLooper : looper;
    mediaSourceCallers.add(caller);
    if (mediaSourceCallers.size() == 1) {
      enabledMediaSourceCallers.add(caller);
      prepareSourceInternal(mediaTransferListener);
    } else if (timeline != null) {
      enable(caller);
      caller.onSourceInfoRefreshed(this, timeline);
    }
  }

  /**
   * Reports nothing unless overridden, whereas the library's BaseMediaSource does not implement
   * this method and leaves it to each subclass.
   */
  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {}

  @Override
  public final void enable(MediaSourceCaller caller) {
    boolean wasDisabled = enabledMediaSourceCallers.isEmpty();
    enabledMediaSourceCallers.add(caller);
    if (wasDisabled) {
      enableInternal();
    }
  }

  @Override
  public final void disable(MediaSourceCaller caller) {
    boolean wasEnabled = !enabledMediaSourceCallers.isEmpty();
    enabledMediaSourceCallers.remove(caller);
    if (wasEnabled && enabledMediaSourceCallers.isEmpty()) {
      disableInternal();
    }
  }

  @Override
  public final void releaseSource(MediaSourceCaller caller) {
    mediaSourceCallers.remove(caller);
    if (mediaSourceCallers.isEmpty()) {
      looper = null;
      timeline = null;
      enabledMediaSourceCallers.clear();
      releaseSourceInternal();
    } else {
      disable(caller);
    }
  }

  @Override
  public long getLiveEdge(boolean useLiveEdgeLatency) {
    if (timeline == null || timeline.isEmpty()) {
      return C.TIME_UNSET;
    }
    Timeline.Window window = timeline.getWindow(0, new Timeline.Window());
    return window.isLive ? window.durationUs : C.TIME_UNSET;
  }
}
