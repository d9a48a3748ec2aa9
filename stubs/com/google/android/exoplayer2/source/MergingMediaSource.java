// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: plays several sources at once (content and sideloaded subtitles): the timeline is the first
// source's, a period joins the track groups of the children's periods; not a player.
package com.google.android.exoplayer2.source;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.util.ArrayList;
import java.util.List;

public final class MergingMediaSource extends CompositeMediaSource<Integer> {
  private final MediaSource[] mediaSources;
  private final Timeline[] timelines;

  public MergingMediaSource(MediaSource... mediaSources) {
    this.mediaSources = mediaSources;
    this.timelines = new Timeline[mediaSources.length];
  }

  @Nullable @Override public Object getTag() { return mediaSources.length > 0 ? mediaSources[0].getTag() : null; }

  @Override
  protected void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
    super.prepareSourceInternal(mediaTransferListener);
    for (int i = 0; i < mediaSources.length; i++) prepareChildSource(i, mediaSources[i]);
  }

  @Override
  protected void onChildSourceInfoRefreshed(Integer id, MediaSource source, Timeline timeline) {
    timelines[id] = timeline;
    for (Timeline t : timelines) if (t == null) return;
    refreshSourceInfo(timelines[0]);
  }

  @Override
  public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
    MediaPeriod[] periods = new MediaPeriod[mediaSources.length];
    for (int i = 0; i < periods.length; i++) {
      // A child with fewer periods than the first is given its last period here, while ExoPlayer's
      // MergingMediaSource fails with an IllegalMergeException when child period counts differ.
      Object uid = timelines[i].getUidOfPeriod(Math.min(timelines[0].getIndexOfPeriod(id.periodUid), timelines[i].getPeriodCount() - 1));
      periods[i] = mediaSources[i].createPeriod(id.copyWithPeriodUid(uid), allocator, startPositionUs);
    }
    return new MergingPeriod(periods);
  }

  @Override
  public void releasePeriod(MediaPeriod mediaPeriod) {
    MergingPeriod period = (MergingPeriod) mediaPeriod;
    for (int i = 0; i < mediaSources.length; i++) mediaSources[i].releasePeriod(period.periods[i]);
  }

  private static final class MergingPeriod extends FixedTracksMediaPeriod {
    final MediaPeriod[] periods;

    MergingPeriod(MediaPeriod[] periods) {
      super(TrackGroupArray.EMPTY, null);
      this.periods = periods;
    }

    private int prepared;
    @Nullable private TrackGroupArray groups;

    @Override
    public void prepare(Callback callback, long positionUs) {
      for (MediaPeriod p : periods) {
        p.prepare(new Callback() {
          @Override public void onPrepared(MediaPeriod mediaPeriod) {
            if (++prepared == periods.length) callback.onPrepared(MergingPeriod.this);
          }
          // Children's requests to continue loading are dropped here, while ExoPlayer's merging
          // period passes them on to its own callback.
          @Override public void onContinueLoadingRequested(MediaPeriod source) {}
        }, positionUs);
      }
    }

    @Override
    public TrackGroupArray getTrackGroups() {
      if (groups == null) {
        List<TrackGroup> all = new ArrayList<>();
        for (MediaPeriod p : periods) {
          TrackGroupArray a = p.getTrackGroups();
          for (int i = 0; i < a.length; i++) all.add(a.get(i));
        }
        groups = new TrackGroupArray(all.toArray(new TrackGroup[0]));
      }
      return groups;
    }

    @Override
    public long seekToUs(long positionUs) {
      for (MediaPeriod p : periods) p.seekToUs(positionUs);
      return super.seekToUs(positionUs);
    }
  }
}
