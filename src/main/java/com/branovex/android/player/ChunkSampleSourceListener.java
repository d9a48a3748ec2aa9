/*
 * Adapts ExoPlayer media source load callbacks to the controller's player listeners. Each of the
 * five callbacks maps to one fire method and copies fields from the load info (data spec, bytes
 * loaded, timings, response headers) and from the media load data (track and data type, selection
 * reason, format, media start and end times). Window index and period id are not passed on. Every
 * call goes straight to controller.playerListeners on whichever thread ExoPlayer calls back on.
 */
package com.branovex.android.player;

import com.branovex.android.player.exceptions.DownloadException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import java.io.IOException;

/**
 * Hands the loads of a media source to the controller's streaming listeners.
 */
class ChunkSampleSourceListener implements MediaSourceEventListener {
    private final PlayerController controller;

    ChunkSampleSourceListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId id, LoadEventInfo info, MediaLoadData data) {
        // No byte count or timing is passed at start, only the request and the media range it
        // covers.
        controller.playerListeners.fireDownloadStarted(info.dataSpec, data.trackType, data.dataType, data.trackSelectionReason,
                data.trackFormat, data.mediaStartTimeMs, data.mediaEndTimeMs, 1, 1, info.responseHeaders);
    }

    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId id, LoadEventInfo info, MediaLoadData data) {
        // Completed, canceled and error events all carry bytesLoaded, elapsedRealtimeMs and
        // loadDurationMs, so listeners can get throughput from any outcome.
        controller.playerListeners.fireDownloadCompleted(info.dataSpec, data.trackType, data.dataType, info.bytesLoaded,
                data.trackSelectionReason, data.trackFormat, data.mediaStartTimeMs, data.mediaEndTimeMs,
                info.elapsedRealtimeMs, info.loadDurationMs, 1, 1, info.responseHeaders);
    }

    @Override
    public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId id, LoadEventInfo info, MediaLoadData data) {
        controller.playerListeners.fireDownloadCanceled(info.dataSpec, data.trackType, data.dataType, info.bytesLoaded,
                data.trackSelectionReason, data.trackFormat, data.mediaStartTimeMs, data.mediaEndTimeMs,
                info.elapsedRealtimeMs, info.loadDurationMs, 1, 1, info.responseHeaders);
    }

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId id, LoadEventInfo info, MediaLoadData data,
                            IOException error, boolean wasCanceled) {
        // The IOException is wrapped by DownloadException.create before it reaches listeners.
        controller.playerListeners.fireDownloadError(info.dataSpec, data.trackType, data.dataType, info.bytesLoaded,
                data.trackSelectionReason, data.trackFormat, data.mediaStartTimeMs, data.mediaEndTimeMs,
                info.elapsedRealtimeMs, info.loadDurationMs, 1, 1, info.responseHeaders, DownloadException.create(error));
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId id, MediaLoadData data) {
        // Upstream discards have no load info, so only the track type and the discarded media time
        // range are passed on.
        controller.playerListeners.fireUpstreamDiscarded(data.trackType, data.mediaStartTimeMs, data.mediaEndTimeMs);
    }
}
