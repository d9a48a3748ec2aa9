// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: a DASH period; not a player.
package com.google.android.exoplayer2.source.dash.manifest;

import androidx.annotation.Nullable;
import java.util.Collections;
import java.util.List;

public class Period {
  @Nullable public final String id;
  public final long startMs;
  public final List<AdaptationSet> adaptationSets;
  public final List<EventStream> eventStreams;

  public Period(@Nullable String id, long startMs, List<AdaptationSet> adaptationSets, List<EventStream> eventStreams) {
    this.id = id;
    this.startMs = startMs;
    this.adaptationSets = Collections.unmodifiableList(adaptationSets);
    this.eventStreams = Collections.unmodifiableList(eventStreams);
  }

  public int getAdaptationSetIndex(int type) {
    for (int i = 0; i < adaptationSets.size(); i++) {
      if (adaptationSets.get(i).type == type) return i;
    }
    return -1;
  }
}
