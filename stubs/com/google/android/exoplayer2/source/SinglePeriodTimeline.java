// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a timeline of one window with one period (the fork can copy it with another start); not a player.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;

public final class SinglePeriodTimeline extends Timeline {
  private static final Object UID = new Object();

  private final long presentationStartTimeMs;
  private final long windowStartTimeMs;
  private final long periodDurationUs;
  private final long windowDurationUs;
  private final long windowPositionInPeriodUs;
  private final long windowDefaultStartPositionUs;
  private final boolean isSeekable;
  private final boolean isDynamic;
  private final boolean isLive;
  @Nullable private final Object tag;
  @Nullable private final Object manifest;

  public SinglePeriodTimeline(long durationUs, boolean isSeekable, boolean isDynamic, boolean isLive,
      @Nullable Object manifest, @Nullable Object tag) {
    this(C.TIME_UNSET, C.TIME_UNSET, durationUs, durationUs, 0, 0, isSeekable, isDynamic, isLive, manifest, tag);
  }

  public SinglePeriodTimeline(long presentationStartTimeMs, long windowStartTimeMs, long periodDurationUs,
      long windowDurationUs, long windowPositionInPeriodUs, long windowDefaultStartPositionUs,
      boolean isSeekable, boolean isDynamic, boolean isLive, @Nullable Object manifest, @Nullable Object tag) {
    this.presentationStartTimeMs = presentationStartTimeMs;
    this.windowStartTimeMs = windowStartTimeMs;
    this.periodDurationUs = periodDurationUs;
    this.windowDurationUs = windowDurationUs;
    this.windowPositionInPeriodUs = windowPositionInPeriodUs;
    this.windowDefaultStartPositionUs = windowDefaultStartPositionUs;
    this.isSeekable = isSeekable;
    this.isDynamic = isDynamic;
    this.isLive = isLive;
    this.manifest = manifest;
    this.tag = tag;
  }

  /** Fork: the same timeline with another default start position. */
  public SinglePeriodTimeline copyWithStartPosition(long windowDefaultStartPositionUs) {
    return new SinglePeriodTimeline(presentationStartTimeMs, windowStartTimeMs, periodDurationUs, windowDurationUs,
        windowPositionInPeriodUs, windowDefaultStartPositionUs, isSeekable, isDynamic, isLive, manifest, tag);
  }

  @Override public int getWindowCount() { return 1; }

  @Override
  public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
    // The projection argument is ignored here, while for a dynamic window ExoPlayer's version
    // shifts the default position by it and unsets that position when it passes the window end.
    return window.set(tag, manifest, presentationStartTimeMs, windowStartTimeMs, isSeekable, isDynamic, isLive,
        windowDefaultStartPositionUs, windowDurationUs, 0, 0, windowPositionInPeriodUs);
  }

  @Override public int getPeriodCount() { return 1; }

  @Override
  public Period getPeriod(int periodIndex, Period period, boolean setIds) {
    Object uid = setIds ? UID : null;
    return period.set(null, uid, 0, periodDurationUs, -windowPositionInPeriodUs);
  }

  @Override public int getIndexOfPeriod(Object uid) { return UID.equals(uid) ? 0 : C.INDEX_UNSET; }

  /**
   * Any index gives the uid here, while ExoPlayer's single-period timeline checks that the index
   * is 0.
   */
  @Override public Object getUidOfPeriod(int periodIndex) { return UID; }
}
