/*
 * A callback interface for the network side of streaming. It reports manifest and segment loads as
 * they start, complete, are canceled or fail, with the data type, track, media time span, attempt
 * counts and response headers.
 */
package com.branovex.android.player;

import com.branovex.android.player.exceptions.DownloadException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSpec;
import java.util.List;
import java.util.Map;

/**
 * Receives the loads of manifests and segments.
 */
public interface StreamingEventListener {
    /**
     * currentAttempt and maxAttempts let a listener tell a retry from a first try.
     */
    void onLoadStarted(DataSpec dataSpec, int dataType, int trackType, int trackSelectionReason, Format trackFormat,
                       long mediaStartTimeMs, long mediaEndTimeMs, int currentAttempt, int maxAttempts,
                       Map<String, List<String>> responseHeaders);

    void onLoadCompleted(DataSpec dataSpec, int dataType, int trackType, int trackSelectionReason, Format trackFormat,
                         long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long bytesLoaded,
                         long loadDurationMs, int currentAttempt, int maxAttempts, Map<String, List<String>> responseHeaders);

    void onLoadCanceled(DataSpec dataSpec, int dataType, int trackType, int trackSelectionReason, Format trackFormat,
                        long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long bytesLoaded,
                        long loadDurationMs, int currentAttempt, int maxAttempts, Map<String, List<String>> responseHeaders);

    /**
     * Unlike the completed and canceled callbacks, this one also carries the download exception.
     */
    void onLoadError(DataSpec dataSpec, int dataType, int trackType, int trackSelectionReason, Format trackFormat,
                     long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long bytesLoaded,
                     long loadDurationMs, int currentAttempt, int maxAttempts, Map<String, List<String>> responseHeaders,
                     DownloadException error);

    /**
     * Carries no DataSpec, format or headers, only the track type and the discarded media time
     * span.
     */
    void onUpstreamDiscarded(int trackType, long mediaStartTimeMs, long mediaEndTimeMs);
}
