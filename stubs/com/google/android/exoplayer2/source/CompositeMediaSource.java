// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a source made of child sources; not a player.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;
import java.util.HashMap;

public abstract class CompositeMediaSource<T> extends BaseMediaSource {
  private final HashMap<T, ChildSource> childSources = new HashMap<>();
  @Nullable private TransferListener mediaTransferListener;

  private static final class ChildSource {
    final MediaSource mediaSource;
    final MediaSourceCaller caller;

    ChildSource(MediaSource mediaSource, MediaSourceCaller caller) {
      this.mediaSource = mediaSource;
      this.caller = caller;
    }
  }

  @Override
  protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
    this.mediaTransferListener = mediaTransferListener;
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    for (ChildSource childSource : childSources.values()) {
      childSource.mediaSource.maybeThrowSourceInfoRefreshError();
    }
  }

  @Override
  protected void enableInternal() {
    for (ChildSource childSource : childSources.values()) {
      childSource.mediaSource.enable(childSource.caller);
    }
  }

  @Override
  protected void disableInternal() {
    for (ChildSource childSource : childSources.values()) {
      childSource.mediaSource.disable(childSource.caller);
    }
  }

  @Override
  protected void releaseSourceInternal() {
    for (ChildSource childSource : childSources.values()) {
      childSource.mediaSource.releaseSource(childSource.caller);
    }
    childSources.clear();
  }

  protected abstract void onChildSourceInfoRefreshed(T id, MediaSource mediaSource, Timeline timeline);

  protected final void prepareChildSource(final T id, MediaSource mediaSource) {
    if (childSources.containsKey(id)) {
      throw new IllegalArgumentException("child source already prepared: " + id);
    }
    // Child load events never reach this source's listeners here; the library adds a forwarding
    // listener to each child that passes them on with mapped period ids.
    MediaSourceCaller caller = (source, timeline) -> onChildSourceInfoRefreshed(id, source, timeline);
    childSources.put(id, new ChildSource(mediaSource, caller));
    mediaSource.prepareSource(caller, mediaTransferListener);
    if (!isEnabled()) {
      mediaSource.disable(caller);
    }
  }

  protected final void enableChildSource(T id) {
    ChildSource enabledChild = childSources.get(id);
    enabledChild.mediaSource.enable(enabledChild.caller);
  }

  protected final void disableChildSource(T id) {
    ChildSource disabledChild = childSources.get(id);
    disabledChild.mediaSource.disable(disabledChild.caller);
  }

  protected final void releaseChildSource(T id) {
    ChildSource removedChild = childSources.remove(id);
    // An id with no child is ignored here, while the library's check throws.
    if (removedChild != null) {
      removedChild.mediaSource.releaseSource(removedChild.caller);
    }
  }

  @Nullable
  protected MediaPeriodId getMediaPeriodIdForChildMediaPeriodId(T id, MediaPeriodId mediaPeriodId) {
    return mediaPeriodId;
  }
}
