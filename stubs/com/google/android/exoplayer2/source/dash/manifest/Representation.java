// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a DASH representation: format, base URL, presentation time offset, segment index; not a player.
package com.google.android.exoplayer2.source.dash.manifest;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.DashSegmentIndex;

public class Representation {
  public final Format format;
  public final String baseUrl;
  public final long presentationTimeOffsetUs;
  @Nullable private final DashSegmentIndex index;
  private final long availabilityTimeOffsetUs;

  public Representation(Format format, String baseUrl, long presentationTimeOffsetUs,
      @Nullable DashSegmentIndex index, long availabilityTimeOffsetUs) {
    this.format = format;
    this.baseUrl = baseUrl;
    this.presentationTimeOffsetUs = presentationTimeOffsetUs;
    this.index = index;
    this.availabilityTimeOffsetUs = availabilityTimeOffsetUs;
  }

  @Nullable public DashSegmentIndex getIndex() { return index; }

  /** Fork: how much earlier than announced the segments are available, in us. */
  public long getAvailabilityTimeOffsetUs() { return availabilityTimeOffsetUs; }
}
