// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a parsed DASH manifest (the fork marks joined multi-manifest content); not a player.
package com.google.android.exoplayer2.source.dash.manifest;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import java.util.Collections;
import java.util.List;

/**
 * Unlike ExoPlayer's DashManifest, this stub has no copy method for keeping only chosen stream
 * keys.
 */
public class DashManifest {
  public final long availabilityStartTimeMs;
  public final long durationMs;
  public final long minBufferTimeMs;
  public final boolean dynamic;
  public final long minUpdatePeriodMs;
  public final long timeShiftBufferDepthMs;
  public final long suggestedPresentationDelayMs;
  @Nullable public final UtcTimingElement utcTiming;
  @Nullable public final String location;
  /** Fork: the manifest was joined from several manifests. */
  public boolean joined;
  private final List<Period> periods;

  public DashManifest(long availabilityStartTimeMs, long durationMs, long minBufferTimeMs, boolean dynamic,
      long minUpdatePeriodMs, long timeShiftBufferDepthMs, long suggestedPresentationDelayMs,
      @Nullable UtcTimingElement utcTiming, @Nullable String location, List<Period> periods) {
    this.availabilityStartTimeMs = availabilityStartTimeMs;
    this.durationMs = durationMs;
    this.minBufferTimeMs = minBufferTimeMs;
    this.dynamic = dynamic;
    this.minUpdatePeriodMs = minUpdatePeriodMs;
    this.timeShiftBufferDepthMs = timeShiftBufferDepthMs;
    this.suggestedPresentationDelayMs = suggestedPresentationDelayMs;
    this.utcTiming = utcTiming;
    this.location = location;
    this.periods = periods == null ? Collections.emptyList() : periods;
  }

  public final int getPeriodCount() { return periods.size(); }

  public final Period getPeriod(int index) { return periods.get(index); }

  public final long getPeriodDurationMs(int index) {
    return index == periods.size() - 1
        ? (durationMs == C.TIME_UNSET ? C.TIME_UNSET : durationMs - periods.get(index).startMs)
        : periods.get(index + 1).startMs - periods.get(index).startMs;
  }

  public final long getPeriodDurationUs(int index) { return C.msToUs(getPeriodDurationMs(index)); }
}
