// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the windows and periods of the media; not a player.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;

public abstract class Timeline {

  public static final class Window {
    @Nullable public Object tag;
    @Nullable public Object manifest;
    public long presentationStartTimeMs;
    public long windowStartTimeMs;
    public boolean isSeekable;
    public boolean isDynamic;
    public boolean isLive;
    public long defaultPositionUs;
    public long durationUs;
    public int firstPeriodIndex;
    public int lastPeriodIndex;
    public long positionInFirstPeriodUs;

    public Window set(@Nullable Object tag, @Nullable Object manifest, long presentationStartTimeMs,
        long windowStartTimeMs, boolean isSeekable, boolean isDynamic, boolean isLive,
        long defaultPositionUs, long durationUs, int firstPeriodIndex, int lastPeriodIndex,
        long positionInFirstPeriodUs) {
      this.tag = tag; this.manifest = manifest; this.presentationStartTimeMs = presentationStartTimeMs;
      this.windowStartTimeMs = windowStartTimeMs; this.isSeekable = isSeekable; this.isDynamic = isDynamic;
      this.isLive = isLive; this.defaultPositionUs = defaultPositionUs; this.durationUs = durationUs;
      this.firstPeriodIndex = firstPeriodIndex; this.lastPeriodIndex = lastPeriodIndex;
      this.positionInFirstPeriodUs = positionInFirstPeriodUs;
      return this;
    }

    public long getDefaultPositionMs() { return C.usToMs(defaultPositionUs); }
    public long getDefaultPositionUs() { return defaultPositionUs; }
    public long getDurationMs() { return C.usToMs(durationUs); }
    public long getDurationUs() { return durationUs; }
    public long getPositionInFirstPeriodUs() { return positionInFirstPeriodUs; }
  }

  public static final class Period {
    @Nullable public Object id;
    @Nullable public Object uid;
    public int windowIndex;
    public long durationUs;
    private long positionInWindowUs;
    private AdPlaybackState adPlaybackState = AdPlaybackState.NONE;

    public Period set(@Nullable Object id, @Nullable Object uid, int windowIndex, long durationUs, long positionInWindowUs) {
      return set(id, uid, windowIndex, durationUs, positionInWindowUs, AdPlaybackState.NONE);
    }

    public Period set(@Nullable Object id, @Nullable Object uid, int windowIndex, long durationUs,
        long positionInWindowUs, AdPlaybackState adPlaybackState) {
      this.id = id; this.uid = uid; this.windowIndex = windowIndex; this.durationUs = durationUs;
      this.positionInWindowUs = positionInWindowUs; this.adPlaybackState = adPlaybackState;
      return this;
    }

    public long getDurationMs() { return C.usToMs(durationUs); }
    public long getDurationUs() { return durationUs; }
    public long getPositionInWindowMs() { return C.usToMs(positionInWindowUs); }
    public long getPositionInWindowUs() { return positionInWindowUs; }
    public int getAdGroupCount() { return adPlaybackState.adGroupCount; }
    public AdPlaybackState getAdPlaybackState() { return adPlaybackState; }
  }

  public static final Timeline EMPTY = new Timeline() {
    @Override public int getWindowCount() { return 0; }
    @Override public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) { throw new IndexOutOfBoundsException(); }
    @Override public int getPeriodCount() { return 0; }
    @Override public Period getPeriod(int periodIndex, Period period, boolean setIds) { throw new IndexOutOfBoundsException(); }
    @Override public int getIndexOfPeriod(Object uid) { return C.INDEX_UNSET; }
    @Override public Object getUidOfPeriod(int periodIndex) { throw new IndexOutOfBoundsException(); }
  };

  public final boolean isEmpty() { return getWindowCount() == 0; }

  public abstract int getWindowCount();

  public final Window getWindow(int windowIndex, Window window) {
    return getWindow(windowIndex, window, 0);
  }

  public abstract Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs);

  public abstract int getPeriodCount();

  public final Period getPeriod(int periodIndex, Period period) {
    return getPeriod(periodIndex, period, false);
  }

  public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

  public Period getPeriodByUid(Object periodUid, Period period) {
    return getPeriod(getIndexOfPeriod(periodUid), period, true);
  }

  public abstract int getIndexOfPeriod(Object uid);

  public abstract Object getUidOfPeriod(int periodIndex);
}
