// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the segments of a DASH representation of fixed duration (SegmentTemplate@duration); not a player.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.C;

public final class DashSegmentIndex {
  private final long firstSegmentNum;
  private final long segmentDurationUs;

  public DashSegmentIndex(long firstSegmentNum, long segmentDurationUs) {
    this.firstSegmentNum = firstSegmentNum;
    this.segmentDurationUs = segmentDurationUs;
  }

  public long getFirstSegmentNum() { return firstSegmentNum; }

  public long getDurationUs(long segmentNum, long periodDurationUs) {
    if (periodDurationUs == C.TIME_UNSET) return segmentDurationUs;
    long startUs = (segmentNum - firstSegmentNum) * segmentDurationUs;
    return Math.min(segmentDurationUs, Math.max(0, periodDurationUs - startUs));
  }

  public long getSegmentNum(long timeUs) {
    return firstSegmentNum + timeUs / segmentDurationUs;
  }
}
