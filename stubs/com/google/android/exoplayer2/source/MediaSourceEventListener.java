// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: load events of media sources and their dispatcher; not a player.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSpec;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public interface MediaSourceEventListener {

  final class LoadEventInfo {
    public final DataSpec dataSpec;
    public final Uri uri;
    public final Map<String, List<String>> responseHeaders;
    public final long elapsedRealtimeMs;
    public final long loadDurationMs;
    public final long bytesLoaded;

    public LoadEventInfo(DataSpec dataSpec, Uri uri, Map<String, List<String>> responseHeaders,
        long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
      this.dataSpec = dataSpec; this.uri = uri; this.responseHeaders = responseHeaders;
      this.elapsedRealtimeMs = elapsedRealtimeMs; this.loadDurationMs = loadDurationMs; this.bytesLoaded = bytesLoaded;
    }
  }

  final class MediaLoadData {
    public final int dataType;
    public final int trackType;
    @Nullable public final Format trackFormat;
    public final int trackSelectionReason;
    @Nullable public final Object trackSelectionData;
    public final long mediaStartTimeMs;
    public final long mediaEndTimeMs;

    public MediaLoadData(int dataType, int trackType, @Nullable Format trackFormat, int trackSelectionReason,
        @Nullable Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs) {
      this.dataType = dataType; this.trackType = trackType; this.trackFormat = trackFormat;
      this.trackSelectionReason = trackSelectionReason; this.trackSelectionData = trackSelectionData;
      this.mediaStartTimeMs = mediaStartTimeMs; this.mediaEndTimeMs = mediaEndTimeMs;
    }
  }

  default void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {}
  default void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {}
  default void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}
  default void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}
  default void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}
  default void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {}
  default void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {}
  default void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {}
  default void onDownstreamFormatChanged(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {}

  /** Hands events to the listeners, each on its handler. */
  final class EventDispatcher {
    public final int windowIndex;
    @Nullable public final MediaSource.MediaPeriodId mediaPeriodId;
    private final CopyOnWriteArrayList<ListenerAndHandler> listeners;

    private static final class ListenerAndHandler {
      final Handler handler;
      final MediaSourceEventListener listener;
      ListenerAndHandler(Handler handler, MediaSourceEventListener listener) { this.handler = handler; this.listener = listener; }
    }

    public EventDispatcher() {
      this(new CopyOnWriteArrayList<>(), 0, null);
    }

    private EventDispatcher(CopyOnWriteArrayList<ListenerAndHandler> listeners, int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
      this.listeners = listeners;
      this.windowIndex = windowIndex;
      this.mediaPeriodId = mediaPeriodId;
    }

    public EventDispatcher withParameters(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, long mediaTimeOffsetMs) {
      // The media time offset is dropped, so no media times are shifted; the library keeps it and
      // adds it to each event's media times.
      return new EventDispatcher(listeners, windowIndex, mediaPeriodId);
    }

    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
      listeners.add(new ListenerAndHandler(handler, eventListener));
    }

    public void removeEventListener(MediaSourceEventListener eventListener) {
      for (ListenerAndHandler l : listeners) {
        if (l.listener == eventListener) listeners.remove(l);
      }
    }

    private void post(java.util.function.Consumer<MediaSourceEventListener> event) {
      for (ListenerAndHandler l : listeners) {
        // Always posts, even on the handler's own thread; the library runs the event at once when
        // the handler's looper is the current one.
        l.handler.post(() -> event.accept(l.listener));
      }
    }

    private MediaLoadData data(int dataType) {
      return new MediaLoadData(dataType, C.TRACK_TYPE_UNKNOWN, null, 0, null, C.TIME_UNSET, C.TIME_UNSET);
    }

    public void loadStarted(DataSpec dataSpec, int dataType, long elapsedRealtimeMs) {
      LoadEventInfo info = new LoadEventInfo(dataSpec, dataSpec.uri, java.util.Collections.emptyMap(), elapsedRealtimeMs, 0, 0);
      post(l -> l.onLoadStarted(windowIndex, mediaPeriodId, info, data(dataType)));
    }

    public void loadCompleted(DataSpec dataSpec, Uri uri, Map<String, List<String>> responseHeaders, int dataType,
        long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
      LoadEventInfo info = new LoadEventInfo(dataSpec, uri, responseHeaders, elapsedRealtimeMs, loadDurationMs, bytesLoaded);
      post(l -> l.onLoadCompleted(windowIndex, mediaPeriodId, info, data(dataType)));
    }

    public void loadError(DataSpec dataSpec, Uri uri, Map<String, List<String>> responseHeaders, int dataType,
        long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {
      LoadEventInfo info = new LoadEventInfo(dataSpec, uri, responseHeaders, elapsedRealtimeMs, loadDurationMs, bytesLoaded);
      post(l -> l.onLoadError(windowIndex, mediaPeriodId, info, data(dataType), error, wasCanceled));
    }
  }
}
