// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the media source contract (the fork adds the live edge and source error listener); not a player.
package com.google.android.exoplayer2.source;

import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;

public interface MediaSource {

  interface MediaSourceCaller {
    void onSourceInfoRefreshed(MediaSource source, Timeline timeline);
  }

  /** Fork: told of a source error, may hand back where to go on. */
  interface SourceErrorListener {
    /** Returns where to go on after the failed load of url, or null to give up. */
    @Nullable SourceData onError(String url, Exception error, com.google.android.exoplayer2.upstream.RetryCounter retryCounter);

    final class SourceData {
      public final String url;
      @Nullable public final Object data;

      public SourceData(String url, @Nullable Object data) {
        this.url = url;
        this.data = data;
      }
    }
  }

  final class MediaPeriodId {
    public final Object periodUid;
    public final int adGroupIndex;
    public final int adIndexInAdGroup;
    public final long windowSequenceNumber;
    /**
     * Always -1 here, since no public constructor sets it; the library also offers one taking a
     * window sequence number and a next ad group index.
     */
    public final int nextAdGroupIndex;

    public MediaPeriodId(Object periodUid) {
      this(periodUid, -1);
    }

    public MediaPeriodId(Object periodUid, long windowSequenceNumber) {
      this(periodUid, -1, -1, windowSequenceNumber, -1);
    }

    public MediaPeriodId(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber) {
      this(periodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber, -1);
    }

    private MediaPeriodId(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber, int nextAdGroupIndex) {
      this.periodUid = periodUid;
      this.adGroupIndex = adGroupIndex;
      this.adIndexInAdGroup = adIndexInAdGroup;
      this.windowSequenceNumber = windowSequenceNumber;
      this.nextAdGroupIndex = nextAdGroupIndex;
    }

    public MediaPeriodId copyWithPeriodUid(Object newPeriodUid) {
      return periodUid.equals(newPeriodUid) ? this
          : new MediaPeriodId(newPeriodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber, nextAdGroupIndex);
    }

    public boolean isAd() {
      return adGroupIndex != -1;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
      if (!(obj instanceof MediaPeriodId)) return false;
      MediaPeriodId o = (MediaPeriodId) obj;
      // Ignores nextAdGroupIndex, which the library's equals and hashCode also compare.
      return periodUid.equals(o.periodUid) && adGroupIndex == o.adGroupIndex
          && adIndexInAdGroup == o.adIndexInAdGroup && windowSequenceNumber == o.windowSequenceNumber;
    }

    @Override
    public int hashCode() {
      return ((periodUid.hashCode() * 31 + adGroupIndex) * 31 + adIndexInAdGroup) * 31 + (int) windowSequenceNumber;
    }
  }

  void addEventListener(Handler handler, MediaSourceEventListener eventListener);
  void removeEventListener(MediaSourceEventListener eventListener);
  @Nullable default Object getTag() { return null; }
  void prepareSource(MediaSourceCaller caller, @Nullable TransferListener mediaTransferListener);
  void maybeThrowSourceInfoRefreshError() throws IOException;
  void enable(MediaSourceCaller caller);
  MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs);
  void releasePeriod(MediaPeriod mediaPeriod);
  void disable(MediaSourceCaller caller);
  void releaseSource(MediaSourceCaller caller);
  /** Fork: the live edge position in the window, in us, or C.TIME_UNSET. */
  long getLiveEdge(boolean useLiveEdgeLatency);
}
